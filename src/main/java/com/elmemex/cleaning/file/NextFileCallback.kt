package com.elmemex.cleaning.file

import com.elmemex.cleaning.bean.FileBean

interface NextFileCallback {
    fun onNextFile(type: FileType, fileBean: FileBean)

    fun onNextFiles(type: FileType, fileBeans: List<FileBean>) {}

    /** The scan of the phone's storage has ended; called on the main thread. */
    fun onComplete()
}
