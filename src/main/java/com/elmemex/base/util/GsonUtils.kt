/*
 * One shared Gson instance for reading and writing JSON; parse errors thrown by Gson reach the
 * caller.
 */
package com.elmemex.base.util

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    /** Null for null JSON. */
    @JvmStatic
    fun <T> parseObject(json: String?, cls: Class<T>): T? = gson.fromJson(json, cls)

    fun <T> parseArray(json: String?, cls: Class<Array<T>>): Array<T> = gson.fromJson(json, cls)

    fun parseToJsonString(any: Any?): String = gson.toJson(any)
}
