// STAND-IN: the holder that initialises the Pangle (toutiao) ad SDK, which is not served. Nothing to set up.
package com.elmemex.ad.manager

import android.content.Context

object TTAdManagerHolder {
    fun init(context: Context) {}
}
