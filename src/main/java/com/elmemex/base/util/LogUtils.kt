/*
 * Writes error-level log lines under one fixed tag.
 */
package com.elmemex.base.util

import android.util.Log

object LogUtils {
    private const val TAG = "cleaning"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
