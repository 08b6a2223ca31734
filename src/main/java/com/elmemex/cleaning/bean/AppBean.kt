/*
 * Builds an AppBean from an uninstalled APK file.
 */
package com.elmemex.cleaning.bean

import android.graphics.drawable.Drawable
import com.elmemex.base.BaseConstant
import java.io.File

/** An APK file with the label and icon of the app it holds. */
class AppBean(file: File, val label: String, val icon: Drawable?) : FileBean(file) {

    companion object {
        fun getAppBean(file: File): AppBean {
            val pm = BaseConstant.application.packageManager
            // Archive info carries no source paths; loadLabel and loadIcon need them to read the
            // APK's resources.
            val info = pm.getPackageArchiveInfo(file.absolutePath, 0)?.applicationInfo?.apply {
                sourceDir = file.absolutePath
                publicSourceDir = file.absolutePath
            }
            // An unparsable file falls back to its file name and a null icon.
            return AppBean(file, info?.loadLabel(pm)?.toString() ?: file.name, info?.loadIcon(pm))
        }
    }
}
