/*
 * Counts started activities: reaching zero marks the app as in background, and the next first
 * start opens the ad splash unless hideAd is set, which is cleared and skips it once, or
 * isFromStart is true.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.elmemex.base.ActivityList
import com.elmemex.base.BaseApplication

/** Opens the ad splash when the app comes back from the background. */
class ForegroundObserver : Application.ActivityLifecycleCallbacks {
    private var started = 0
    private var inBackground = false

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the start that takes it from 0 to 1
        // is treated as coming back.
        if (started++ == 0 && inBackground) {
            inBackground = false
            when {
                // the app itself just opened an ad screen
                hideAd -> hideAd = false
                BaseApplication.isFromStart -> {}
                else -> ActivityList.SplashActivityAD.start(activity)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) inBackground = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        var hideAd = false
    }
}
