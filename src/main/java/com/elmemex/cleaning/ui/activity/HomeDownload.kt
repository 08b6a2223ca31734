/*
 * Downloads a link item's APK and records the outcome in HomeActivity's shared fileState and file,
 * switching to the UI thread for each update.
 */
package com.elmemex.cleaning.ui.activity

import android.content.DialogInterface
import com.elmemex.base.bean.SettingItem
import com.elmemex.base.util.toast
import com.elmemex.cleaning.FileState
import java.io.File
import java.net.URL

/** Downloads the recommended APK into the activity's apk folder, then opens the installer. */
internal fun downloadRunnable(activity: HomeActivity, settingItem: SettingItem) = Runnable {
    try {
        activity.dir.mkdirs()
        // Named after the URL's last segment, such as app.apk; an empty segment gives
        // download.apk.
        val file = File(activity.dir, settingItem.url.substringAfterLast('/').ifEmpty { "download.apk" })
        URL(settingItem.url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        activity.runOnUiThread {
            HomeActivity.file = file
            HomeActivity.fileState = FileState.downloadComplete
            activity.toAppOpenApkFile(file)
        }
    } catch (e: Exception) {
        // Any exception, such as a malformed URL or a failed read, lands here.
        activity.runOnUiThread {
            HomeActivity.fileState = FileState.notDownloaded
            toast(activity, "下载失败")
        }
    }
}

/**
 * Marks the download as running before startDownload is called.
 */
internal fun HomeActivity.downloadYesListener(settingItem: SettingItem) = DialogInterface.OnClickListener { _, _ ->
    HomeActivity.fileState = FileState.downloading
    startDownload(settingItem)
}

internal fun downloadNoListener() = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
