package com.elmemex.base

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Screens that the base module opens without knowing their classes; the application binds them. */
enum class ActivityList {
    SplashActivity, SplashActivityAD, HomeActivity;

    private var cls: Class<out Activity>? = null

    fun setCls(cls: Class<out Activity>) {
        this.cls = cls
    }

    fun start(context: Context) {
        context.startActivity(Intent(context, cls))
    }
}
