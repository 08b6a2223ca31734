/*
 * Builds a consent dialog that greets the user by the app's label and shows two clickable titles.
 * One opens AgreementContentActivity with agreement_flag "fuwu", the other with "yingsi". Black
 * headings follow, each with the reason a permission is needed. Callers attach the yes and no
 * actions through setOnPositiveClick and setOnNegativeClick. Each action receives this dialog.
 */
package com.elmemex.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

class AgreementDialog(context: Context) : Dialog(context) {
    init {
        // The layout is set at construction, so findViewById works in the click setters even
        // before show() triggers onCreate.
        setContentView(R.layout.dialog_agreement)
    }

    companion object{
        const val key = "agreement"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The label comes from the manifest as a CharSequence and is interpolated into the
        // greeting below.
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        val serviceAgreement = SpannableString("《用户服务协议》")
        val privacyPolicy = SpannableString("《隐私政策》")
        val phoneStateTitle = SpannableString("读取手机状态和身份")
        val storageTitle = SpannableString("访问手机存储设备")
        val cameraTitle = SpannableString("相机权限")
        val locationTitle = SpannableString("定位权限")
        val microphoneTitle = SpannableString("麦克风权限")
        val floatWindowTitle = SpannableString("悬浮窗权限")

        // The span covers the whole title; EXCLUSIVE_EXCLUSIVE keeps text appended next to it from
        // joining the link.
        serviceAgreement.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context,AgreementContentActivity::class.java).apply {
                        putExtra("agreement_flag","fuwu")
                    })
                }
            },
            0,
            serviceAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        privacyPolicy.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context,AgreementContentActivity::class.java).apply {
                        putExtra("agreement_flag","yingsi")
                    })
                }
            },
            0,
            privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Each heading is coloured opaque black over its full length, so it stands apart from the
        // body text.
        phoneStateTitle.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,phoneStateTitle.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        storageTitle.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,storageTitle.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cameraTitle.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,cameraTitle.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        locationTitle.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,locationTitle.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        microphoneTitle.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,microphoneTitle.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        floatWindowTitle.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,floatWindowTitle.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Appending a SpannableString to the builder carries its spans along, so the links and
        // colours survive the concatenation.
        val s = SpannableStringBuilder()
            .append("尊敬的用户欢迎使用“$appName”\n在您使用前请仔细阅读")
            .append(serviceAgreement)
            .append("和")
            .append(privacyPolicy)
            .append(",包括将严格遵守您同意的各项条款使用您的信息,以便为您提供更好的服务。\n点击“同意”意味着您以阅读并同意。\n\n")
            .append(phoneStateTitle)
            .append("\n友盟统计需要，获取设备唯一标识信息，用于统计用户使用情况\n\n")
            .append(storageTitle)
            .append("\n为您提供精确的扫描、清理服务\n\n")
            .append(cameraTitle)
            .append("\n用户反馈上传图片时，需要调用相机来拍摄拍照\n\n")
            .append(locationTitle)
            .append("\n需要获取用户所在区域来为用户提供当地的天气数据\n\n")
            .append(microphoneTitle)
            .append("\n阿里反馈需要麦克风权限来实现语音反馈功能\n\n")
            .append(floatWindowTitle)
        .append("\n桌面助手功能需要悬浮窗权限\n")

        findViewById<TextView>(R.id.agreementContent).text = s
        // Without LinkMovementMethod the TextView ignores touches on ClickableSpan, and neither
        // title would open its page.
        findViewById<TextView>(R.id.agreementContent).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Setting a listener replaces any earlier one on R.id.yes, so only the last callback given
     * runs.
     */
    fun setOnPositiveClick(unit: (Dialog) -> Unit) {
        findViewById<TextView>(R.id.yes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                unit.invoke(this@AgreementDialog)
            }

        })
    }

    /**
     * Same pattern for R.id.no: each call replaces the previous callback, which also receives this
     * dialog.
     */
    fun setOnNegativeClick(unit: (Dialog) -> Unit) {
        findViewById<TextView>(R.id.no).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                unit.invoke(this@AgreementDialog)
            }
        })
    }

}
