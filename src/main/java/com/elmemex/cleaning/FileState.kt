package com.elmemex.cleaning

/** Where the download of an APK link item stands. */
enum class FileState { notDownloaded, downloading, downloadComplete }
