package com.elmemex.cleaning.utils

import android.os.Environment
import java.io.File

/** WeChat's folders on the external storage and the file kinds the lists show. */
object Constant {
    private val sd: String get() = Environment.getExternalStorageDirectory().path

    /** WeChat keeps one folder per account, named by a 32-character hash. */
    private fun accountDirs(sub: String): List<String> =
        File("$sd/tencent/MicroMsg").listFiles { f -> f.isDirectory && f.name.length == 32 }
            ?.map { File(it, sub).path } ?: emptyList()

    val WE_CHAT_PIC get() = accountDirs("image2")
    val WE_FRIEND get() = accountDirs("sns")
    val WE_ENOJI get() = accountDirs("emoji")
    val WE_VIDEO get() = accountDirs("video")
    val WE_YUYIN get() = accountDirs("voice2")
    val WE_FILE get() = "$sd/tencent/MicroMsg/Download"
    val WE_FILE_DATA get() = "$sd/Android/data/com.tencent.mm/MicroMsg/Download"
    val WE_SAVE_PIC get() = "$sd/tencent/MicroMsg/WeiXin"
    val WE_SAVE_PIC2 get() = "$sd/Pictures/WeiXin"

    /** Album folders and their row labels. */
    val otherPicture
        get() = listOf(
            "$sd/DCIM/Camera" to "相机",
            "$sd/DCIM/Screenshots" to "截屏",
            "$sd/Pictures/Screenshots" to "截图",
            "$sd/Download" to "下载"
        )

    val VIDEO_FORMAT = listOf(".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv")
    val PICTURE_FORMAT = listOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp")
}
