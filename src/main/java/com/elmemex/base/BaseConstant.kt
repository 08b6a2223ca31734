/*
 * App-wide values; the getters read BaseApplication's late-initialized statics, so they work only
 * after its onCreate has run.
 */
package com.elmemex.base

import android.app.Application
import android.os.Handler
import com.elmemex.app.BuildConfig

object BaseConstant {
    /** The build's channel. */
    val channel: String = BuildConfig.FLAVOR

    val mainHandler: Handler get() = BaseApplication.handler

    val application: Application get() = BaseApplication.application
}
