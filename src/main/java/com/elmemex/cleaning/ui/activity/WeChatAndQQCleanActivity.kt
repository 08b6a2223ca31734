/*
 * Chooses its title from the launching intent's key extra.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.cleaning.R

/** WeChat ("key" = "we_chat") or QQ ("qq") cleaning. */
class WeChatAndQQCleanActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Anything but qq, including a missing extra, gets the WeChat title.
        setTitleText(getString(if (intent.getStringExtra("key") == "qq") R.string.qqClean else R.string.weChatClean))
    }
}
