package com.elmemex.base.bean

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elmemex.base.BaseConstant
import com.elmemex.base.R
import com.elmemex.base.util.toast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** A link item: an APK to download, a WeChat mini program (url is its id) or a web page. */
class SettingItem {
    var name = ""
    var imageUrl = ""
    var url = ""
    var status = false
    var linkType = LinkType.unkown

    fun openBmw(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openMiniProgram() {
        val context = BaseConstant.application
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (!api.isWXAppInstalled) {
            toast(context, context.getString(R.string.noWeChat))
            return
        }
        api.sendReq(WXLaunchMiniProgram.Req().apply { userName = url })
    }
}
