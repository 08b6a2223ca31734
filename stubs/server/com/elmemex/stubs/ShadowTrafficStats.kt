// STAND-IN for the device's traffic counter under Robolectric (a shadow of android.net.TrafficStats):
// the bytes received are those that the stand-in servers (StubServers) have written to the app's
// connections, for the app and for the whole device alike.
package com.elmemex.stubs

import android.net.TrafficStats
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(TrafficStats::class)
class ShadowTrafficStats {
    companion object {
        @JvmStatic
        @Implementation
        fun getUidRxBytes(uid: Int): Long = StubServers.bytesSent.get()

        @JvmStatic
        @Implementation
        fun getTotalRxBytes(): Long = StubServers.bytesSent.get()
    }
}
