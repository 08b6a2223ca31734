/*
 * Lists short-video apps' cache folders under the external storage root, rebuilt on each read of
 * shortVideoPath.
 */
package com.elmemex.cleaning.file

import android.os.Environment

/**
 * A display name and the absolute folder path it labels.
 */
class ShortVideoApp(val name: String, val path: String)

/** The short-video apps' cache folders. */
val shortVideoPath: List<ShortVideoApp>
    get() = Environment.getExternalStorageDirectory().path.let { sd ->
        listOf(
            ShortVideoApp("抖音", "$sd/Android/data/com.ss.android.ugc.aweme/cache"),
            ShortVideoApp("快手", "$sd/Android/data/com.smile.gifmaker/cache"),
            ShortVideoApp("西瓜视频", "$sd/Android/data/com.ss.android.article.video/cache")
        )
    }
