// STAND-IN: the Baidu network's content feed view (mobads), which is not served. It shows a plain line
// in place of the feed and has no pages to go back through.
package com.baidu.mobads

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class CpuAdView(context: Context, appSid: String, channelId: Int) : FrameLayout(context) {
    init {
        addView(TextView(context).apply {
            text = "资讯内容由百度内容联盟提供（本构建中不可用）"
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun canGoBack() = false

    fun goBack() {}
}
