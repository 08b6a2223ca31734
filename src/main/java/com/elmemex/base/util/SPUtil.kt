/*
 * Wraps the private preferences file named config; each getInstance call builds a new wrapper,
 * which needs BaseApplication's onCreate to have run. Writes use apply, so they reach disk in the
 * background while reads see them at once.
 */
package com.elmemex.base.util

import android.content.Context
import android.content.SharedPreferences
import com.elmemex.base.BaseApplication

/** The app's one SharedPreferences file. */
class SPUtil private constructor(private val sp: SharedPreferences) {

    /**
     * A missing key gives null; the other getters fall back to their default.
     */
    fun getString(key: String?): String? = sp.getString(key, null)

    fun putString(key: String?, value: String?) = sp.edit().putString(key, value).apply()

    fun getLong(key: String?, defValue: Long = 0): Long = sp.getLong(key, defValue)

    fun putLong(key: String?, value: Long) = sp.edit().putLong(key, value).apply()

    fun getInt(key: String?, defValue: Int = 0): Int = sp.getInt(key, defValue)

    fun putInt(key: String?, value: Int) = sp.edit().putInt(key, value).apply()

    fun getBoolean(key: String?, defValue: Boolean = false): Boolean = sp.getBoolean(key, defValue)

    fun putBoolean(key: String?, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    companion object {
        @JvmStatic
        fun getInstance() = SPUtil(BaseApplication.application.getSharedPreferences("config", Context.MODE_PRIVATE))
    }
}
