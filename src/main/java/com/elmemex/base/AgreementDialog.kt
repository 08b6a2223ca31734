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
        // Content is set in the constructor, not in onCreate, so setOnPositiveClick and
        // setOnNegativeClick can find their buttons before the dialog is first shown.
        setContentView(R.layout.dialog_agreement)
    }

    companion object{
        const val key = "agreement"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application label, shown in the greeting line.
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        val spannableString = SpannableString("《用户服务协议》")
        val spannableString2 = SpannableString("《隐私政策》")
        val spannableString3 = SpannableString("读取手机状态和身份")
        val spannableString4 = SpannableString("访问手机存储设备")
        val spannableString5 = SpannableString("相机权限")
        val spannableString6 = SpannableString("定位权限")
        val spannableString7 = SpannableString("麦克风权限")
        val spannableString8 = SpannableString("悬浮窗权限")

        // The span covers the whole bracketed title, so a tap anywhere on it opens
        // AgreementContentActivity with agreement_flag "fuwu". The privacy link below sends
        // "yingsi".
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context,AgreementContentActivity::class.java).apply {
                        putExtra("agreement_flag","fuwu")
                    })
                }
            },
            0,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString2.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context,AgreementContentActivity::class.java).apply {
                        putExtra("agreement_flag","yingsi")
                    })
                }
            },
            0,
            spannableString2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Each permission heading is coloured black over its full length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the colour from spreading to the text appended after it.
        spannableString3.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString3.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString4.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString4.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString5.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString5.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString6.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString6.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString7.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString7.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString8.setSpan(ForegroundColorSpan(Color.parseColor("#000000")),0,spannableString8.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each heading is followed by its reason. The two links sit in the intro sentence.
        val s = SpannableStringBuilder()
            .append("尊敬的用户欢迎使用“$appName”\n在您使用前请仔细阅读")
            .append(spannableString)
            .append("和")
            .append(spannableString2)
            .append(",包括将严格遵守您同意的各项条款使用您的信息,以便为您提供更好的服务。\n点击“同意”意味着您以阅读并同意。\n\n")
            .append(spannableString3)
            .append("\n友盟统计需要，获取设备唯一标识信息，用于统计用户使用情况\n\n")
            .append(spannableString4)
            .append("\n为您提供精确的扫描、清理服务\n\n")
            .append(spannableString5)
            .append("\n用户反馈上传图片时，需要调用相机来拍摄拍照\n\n")
            .append(spannableString6)
            .append("\n需要获取用户所在区域来为用户提供当地的天气数据\n\n")
            .append(spannableString7)
            .append("\n阿里反馈需要麦克风权限来实现语音反馈功能\n\n")
            .append(spannableString8)
        .append("\n桌面助手功能需要悬浮窗权限\n")

        var tv = findViewById<TextView>(R.id.agreementContent)
        tv.text = s
        // Without LinkMovementMethod the ClickableSpans still render but ignore taps.
        findViewById<TextView>(R.id.agreementContent).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * A click never dismisses the dialog by itself. The callback receives this dialog and must
     * dismiss it. Calling this again replaces the earlier listener.
     */
    fun setOnPositiveClick(unit: (Dialog) -> Unit) {
        findViewById<TextView>(R.id.yes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                unit.invoke(this@AgreementDialog)
            }

        })
    }

    fun setOnNegativeClick(unit: (Dialog) -> Unit) {
        findViewById<TextView>(R.id.no).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                unit.invoke(this@AgreementDialog)
            }
        })
    }

}
