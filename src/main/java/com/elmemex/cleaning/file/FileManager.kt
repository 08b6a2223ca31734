package com.elmemex.cleaning.file

import android.os.Environment
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.bean.AppBean
import java.io.File

/** Walks the phone's external storage once in the background and tells the callbacks when it is done. */
object FileManager {
    private val callbacks = mutableListOf<NextFileCallback>()
    private var started = false
    private var completed = false

    fun start() {
        if (started) return
        started = true
        Thread {
            val apks = scanDirFile(Environment.getExternalStorageDirectory(), { it.name.endsWith(".apk", true) }, { true })
            FileContainer.apkFileList = apks.map { AppBean.getAppBean(it) }
            BaseConstant.mainHandler.post {
                completed = true
                callbacks.toList().forEach { it.onComplete() }
            }
        }.start()
    }

    fun addCallBack(callback: NextFileCallback) {
        callbacks.add(callback)
        if (completed) callback.onComplete()
    }

    fun removeCallBack(callback: NextFileCallback) {
        callbacks.remove(callback)
    }

    /** The files below dir that pass filter, as long as goOn says to go on. */
    fun scanDirFile(dir: File, filter: (File) -> Boolean, goOn: () -> Boolean): List<File> {
        val found = ArrayList<File>()
        fun walk(file: File) {
            if (!goOn()) return
            if (file.isDirectory) file.listFiles()?.forEach { walk(it) }
            else if (filter(file)) found.add(file)
        }
        walk(dir)
        return found
    }
}
