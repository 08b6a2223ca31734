/*
 * The app's display label, or an empty string for a null context.
 */
package com.elmemex.base.util

import android.content.Context

object PackageUtils {
    fun getAppName(context: Context?): String =
        context?.applicationInfo?.loadLabel(context.packageManager)?.toString() ?: ""
}
