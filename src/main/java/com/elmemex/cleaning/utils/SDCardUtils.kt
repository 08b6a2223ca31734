package com.elmemex.cleaning.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

object SDCardUtils {
    /** Percent of the internal storage in use. */
    @JvmStatic
    fun getRomInfo(context: Context?): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        if (stat.totalBytes == 0L) return 0
        return (stat.totalBytes - stat.availableBytes) * 100 / stat.totalBytes
    }

    /** Available / total memory. */
    @JvmStatic
    fun getRAMInfo(context: Context): String {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return "${Formatter.formatFileSize(context, info.availMem)} / ${Formatter.formatFileSize(context, info.totalMem)}"
    }

    /** Available / total of the internal storage (type 0) or of the external storage. */
    @JvmStatic
    fun getStorageInfo(context: Context, type: Int): String {
        val dir = if (type == 0) Environment.getDataDirectory() else Environment.getExternalStorageDirectory()
        val stat = StatFs(dir.path)
        return "${Formatter.formatFileSize(context, stat.availableBytes)} / ${Formatter.formatFileSize(context, stat.totalBytes)}"
    }
}
