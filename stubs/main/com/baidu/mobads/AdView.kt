// STAND-IN: the Baidu ad network's SDK (mobads), which is not served. Setting the app id does nothing.
package com.baidu.mobads

import android.content.Context

object AdView {
    fun setAppSid(context: Context, appSid: String) {}
}
