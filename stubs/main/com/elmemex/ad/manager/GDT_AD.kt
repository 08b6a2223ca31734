// STAND-IN: the app's wrapper of the GDT (Tencent) ad network, whose SDK is not served. No ad is
// fetched or shown: a reward video is "cached" as soon as it is loaded and "watched" as soon as it is
// shown, and the callback hears so.
package com.elmemex.ad.manager

import android.app.Activity

class GDT_AD {
    private var callback: IRewardVideoCallback? = null

    /** The host screen a real ad would show over. */
    fun setActivity(activity: Activity?) {}

    fun loadRewardVideoAD(callback: IRewardVideoCallback) {
        this.callback = callback
        videoIsLoaded = true
        callback.onLoadVideoCached()
    }

    fun showRewardVideoAD() {
        callback?.let { showRewardVideoAD(it) }
    }

    fun showRewardVideoAD(callback: IRewardVideoCallback) {
        videoIsLoaded = false
        callback.onVideoComplete()
        callback.onRewardVerify(true, 1, "reward")
    }

    companion object {
        var videoIsLoaded = false
    }
}
