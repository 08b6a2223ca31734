/*
 * Sets up the application once per process. It initialises feedback, Umeng analytics tagged with
 * BaseConstant.channel, Bugly, the TT ad holder and the Baidu ad SDK. It also binds each
 * ActivityList entry to a concrete screen class.
 */
package com.elmemex.app

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.baidu.mobads.AdView
import com.elmemex.ad.SplashActivity
import com.elmemex.ad.SplashActivityAD
import com.elmemex.ad.manager.TTAdManagerHolder
import com.elmemex.base.ActivityList
import com.elmemex.base.BaseApplication
import com.elmemex.base.BaseConstant
import com.elmemex.cleaning.ui.activity.HomeActivity
import com.tencent.bugly.Bugly
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class CleaningApplication:BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        FeedbackAPI.init(this,"YOUR_FEEDBACK_APP_KEY","YOUR_FEEDBACK_APP_SECRET")
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", BaseConstant.channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.onResume(this)
        // The false argument turns off Bugly debug mode.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)


        // Code that only holds ActivityList entries can then open these classes, SplashActivityAD
        // among them.
        ActivityList.SplashActivity.setCls(SplashActivity::class.java)
        ActivityList.SplashActivityAD.setCls(SplashActivityAD::class.java)
        ActivityList.HomeActivity.setCls(HomeActivity::class.java)

        TTAdManagerHolder.init(this)
        AdView.setAppSid(this, "YOUR_BAIDU_APP_SID")

    }
}
