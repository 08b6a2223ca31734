package com.elmemex.cleaning.file

import com.elmemex.cleaning.bean.AppBean

/** What the storage scan found. */
object FileContainer {
    var apkFileList: List<AppBean> = emptyList()
}
