package com.elmemex.cleaning.bean

import java.io.File

open class FileBean(file: File) {
    val absolutePath: String = file.absolutePath
    val fileSize = file.length()
    val fileLastModified = file.lastModified()

    /** The age group: 0 today, 1 within a month, 2 within three, 3 within six, 4 older. */
    var group = 0
    var check = false
}

class ImageBean(file: File) : FileBean(file)

class AllFileBean(file: File) : FileBean(file)
