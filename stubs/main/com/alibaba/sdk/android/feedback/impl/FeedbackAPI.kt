// STAND-IN: Alibaba's feedback SDK, which is not served. Opening feedback tells the user that it is
// not available in this build.
package com.alibaba.sdk.android.feedback.impl

import android.app.Application
import android.widget.Toast

object FeedbackAPI {
    private var application: Application? = null

    fun init(application: Application, appKey: String, appSecret: String) {
        this.application = application
    }

    fun openFeedbackActivity() {
        application?.let { Toast.makeText(it, "意见反馈暂不可用", Toast.LENGTH_SHORT).show() }
    }
}
