// STAND-IN: the app's wrapper of the Pangle (toutiao) ad network, whose SDK is not served. No ad is
// fetched or shown: a reward video is "cached" as soon as it is loaded and "watched" as soon as it is
// shown, and the callback hears so; the full-screen video does nothing.
package com.elmemex.ad.manager

import android.app.Activity

class TT_AD {
    private var callback: IRewardVideoCallback? = null

    /** The host screen a real ad would show over. */
    fun setActivity(activity: Activity?) {}

    fun loadRewardVideoAd(callback: IRewardVideoCallback) {
        this.callback = callback
        videoIsLoaded = true
        callback.onLoadVideoCached()
    }

    fun showRewardVideoAd() {
        callback?.let { showRewardVideoAd(it) }
    }

    fun showRewardVideoAd(callback: IRewardVideoCallback) {
        videoIsLoaded = false
        callback.onVideoComplete()
        callback.onRewardVerify(true, 1, "reward")
    }

    fun loadFullVideoView() {}

    fun showFullVideoView() {}

    companion object {
        var videoIsLoaded = false
    }
}
