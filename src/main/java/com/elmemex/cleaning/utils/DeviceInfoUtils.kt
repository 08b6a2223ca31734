/*
 * Reads the screen size in pixels and the system's resource locales.
 */
package com.elmemex.cleaning.utils

import android.content.Context
import android.content.res.Resources

object DeviceInfoUtils {
    /**
     * From the context's current display metrics, so the values can swap with orientation.
     */
    @JvmStatic
    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The languages the system has resources for. */
    @JvmStatic
    fun getDeviceSupportLanguage(): String = Resources.getSystem().assets.locales.joinToString(",")
}
