/*
 * Current system time in milliseconds since the Unix epoch.
 */
package com.elmemex.base.util

object DateUtils {
    fun getCurrentTimeStamp(): Long = System.currentTimeMillis()
}
