package com.elmemex.base

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.elmemex.base.baseclass.ForegroundObserver

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        handler = Handler(Looper.getMainLooper())
        registerActivityLifecycleCallbacks(ForegroundObserver())
    }

    companion object {
        lateinit var application: Application

        /** The main thread's handler. */
        lateinit var handler: Handler

        /** True while the start (or the ad splash) is on screen: coming back then shows no ad. */
        var isFromStart = false
    }
}
