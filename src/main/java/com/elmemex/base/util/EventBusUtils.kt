/*
 * Wraps the default EventBus; register skips a subscriber already registered, so repeated calls do
 * nothing.
 */
package com.elmemex.base.util

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
