package com.elmemex.base.util

import android.content.Context
import java.io.File

object FileUtils {
    /** Deletes a file or a whole folder. */
    @JvmStatic
    fun delete(context: Context?, path: String): Boolean = File(path).deleteRecursively()
}
