/*
 * Builds a menu of cleaning, file-management and utility entries. initView wires a click listener
 * onto each row of the inflated layout, hides two rows for one channel value, then attaches ads to
 * two frame containers. Most listeners log a MobclickAgent event and then start an activity. The
 * two chat-cleaning rows share one activity and differ only by the "key" extra. The weather and
 * camera rows go through askPermission, which starts their activity only once the runtime
 * permission is granted.
 */
package com.elmemex.cleaning.ui.fragment

import android.Manifest
import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.elmemex.ad.manager.AdController
import com.elmemex.ad.permission.DefaultRationale
import com.elmemex.ad.permission.PermissionSetting
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.ApkActivity
import com.elmemex.cleaning.ui.activity.AppActivity2
import com.elmemex.cleaning.ui.activity.BatteryActivity
import com.elmemex.cleaning.ui.activity.DocActivity
import com.elmemex.cleaning.ui.activity.HandleActivity
import com.elmemex.cleaning.ui.activity.HardWareActivity
import com.elmemex.cleaning.ui.activity.LatelyFileActivity
import com.elmemex.cleaning.ui.activity.MusicActivity
import com.elmemex.cleaning.ui.activity.NetworkSpeedActivity
import com.elmemex.cleaning.ui.activity.NotificationCleanActivity
import com.elmemex.cleaning.ui.activity.PhotoCleanActivity
import com.elmemex.cleaning.ui.activity.PhotoManagerActivity
import com.elmemex.cleaning.ui.activity.QQFileActivity
import com.elmemex.cleaning.ui.activity.ShortVideoDesActivity
import com.elmemex.cleaning.ui.activity.VideoManagerActivity
import com.elmemex.cleaning.ui.activity.WeChatAndQQCleanActivity
import com.elmemex.cleaning.ui.activity.WeChatFileActivity
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission

class MoreManageFragment : BaseFragment() {


    /**
     * The ids looked up below (the ll_clean_*, ll_manage_* and ll_more_* rows, frameAd and
     * frameLayout) must exist in this layout, or findViewById returns null and the typed listener
     * calls fail.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_moremanage
    }

    /**
     * Every lookup here goes through view!!, so this relies on being called while the fragment's
     * view exists.
     */
    override fun initView() {
        super.initView()
        initClick()
        // For the "_oppo" channel, both app-management rows are passed to gone; both of them open
        // AppActivity2. Other channels keep these rows, and their listeners are registered either
        // way.
        if (BaseConstant.channel == "_oppo") {
            gone(view!!.findViewById(R.id.ll_manage_app), view!!.findViewById(R.id.ll_clean_app))
        }
        // Ads are set up only when the fragment is attached to an activity. "commonly_used_page"
        // names this placement for AdController, with frameAd as the banner container and
        // frameLayout as the second container.
        activity?.let {
            AdController.Builder(it, "commonly_used_page")
                .setBannerContainer(view!!.findViewById<FrameLayout>(R.id.frameAd))
                .setContainer(view!!.findViewById<FrameLayout>(R.id.frameLayout))
                .create()
                .show()
        }
    }

    /**
     * One listener per row. Where an analytics event is sent, it is sent before startActivity, so
     * the event is recorded even for a launch that then fails.
     */
    private fun initClick() {
        //微信清理入口
        view!!.findViewById<LinearLayout>(R.id.ll_clean_weChar).setOnClickListener {
            // Same target as the QQ row below; the "key" extra ("we_chat" here, "qq" there) is the
            // only thing that tells the two launches apart.
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            MobclickAgent.onEvent(context, "10001_weixin_click")
            intent.putExtra("key", "we_chat")
            startActivity(intent)
        }
        //QQ清理入口
        view!!.findViewById<LinearLayout>(R.id.ll_clean_qq).setOnClickListener {
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            MobclickAgent.onEvent(context, "10003_qq_click")
            intent.putExtra("key", "qq")
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_clean_video).setOnClickListener {
            MobclickAgent.onEvent(context, "10008_duanshiping_click")
            //视频清理
            val intent = Intent(context, ShortVideoDesActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_clean_photo).setOnClickListener {
            MobclickAgent.onEvent(context, "10006_tupianzhuanqing_click")
            //图片清理
            val intent = Intent(context, PhotoCleanActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_clean_notice).setOnClickListener {
            MobclickAgent.onEvent(context, "10004_tongzhilan_click")
            //通知栏清理
            val intent = Intent(context, NotificationCleanActivity::class.java)
            startActivity(intent)
        }
        // Opens the same AppActivity2 as ll_manage_app, but with a different event id, so the two
        // entry points are counted separately.
        view!!.findViewById<LinearLayout>(R.id.ll_clean_app).setOnClickListener {
            MobclickAgent.onEvent(context, "10005_ruanjianguanli_click")
            startActivity(Intent(context, AppActivity2::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_video).setOnClickListener {
            //视频
            MobclickAgent.onEvent(context, "200001-ship-click")
            val intent = Intent(context, VideoManagerActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_music).setOnClickListener {
            //音乐
            MobclickAgent.onEvent(context, "200002-yinyue-click")
            val intent = Intent(context, MusicActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_photo).setOnClickListener {
            MobclickAgent.onEvent(context, "20000-xiangce-click")
            //图片
            val intent = Intent(context, PhotoManagerActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_weChar).setOnClickListener {
            //微信文件管理
            MobclickAgent.onEvent(context, "200007-weixin-click")
            val intent = Intent(context, WeChatFileActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_QQ).setOnClickListener {
            //QQ文件管理
            MobclickAgent.onEvent(context, "200008-qq-click")
            val intent = Intent(context, QQFileActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_doc).setOnClickListener {
            //文档
            MobclickAgent.onEvent(context, "200003-wendang-click")
            val intent = Intent(context, DocActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_app).setOnClickListener {
            //应用
            MobclickAgent.onEvent(context, "200004-yingyong-click")
            val intent = Intent(context, AppActivity2::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_install).setOnClickListener {
            //安装包
            MobclickAgent.onEvent(context, "200005-anzhuangbao-click")
            val intent = Intent(context, ApkActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_manage_nolongtime).setOnClickListener {
            //长时间未使用
            MobclickAgent.onEvent(context, "200009-zuijin-click")
            startActivity(Intent(context, LatelyFileActivity::class.java))
        }
        // The hardware, battery and network rows send no analytics event.
        view!!.findViewById<LinearLayout>(R.id.ll_more_hardware).setOnClickListener {
            startActivity(Intent(context, HardWareActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_more_battery).setOnClickListener {
            startActivity(Intent(context, BatteryActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_more_net).setOnClickListener {
            startActivity(Intent(context, NetworkSpeedActivity::class.java))
        }
        // HomeActivity_w starts only after ACCESS_FINE_LOCATION is granted. If the user refuses,
        // nothing opens.
        view!!.findViewById<LinearLayout>(R.id.ll_more_weather).setOnClickListener {
            askPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
                startActivity(Intent(context, HomeActivity_w::class.java))
            }
        }
        // HandleActivity is gated on the CAMERA permission in the same way.
        view!!.findViewById<LinearLayout>(R.id.ll_more_chahua).setOnClickListener {
            askPermission(arrayOf(Manifest.permission.CAMERA)) {
                startActivity(Intent(context, HandleActivity::class.java))
            }
        }
    }

    // Runs method once the permission group is granted; if it was denied for good, opens the settings prompt
    fun askPermission(permission: Array<String>, method: () -> Unit) {
        // Builds an AndPermission runtime request scoped to this fragment, with DefaultRationale
        // handling the rationale step. Nothing is shown until start() is called.
        AndPermission.with(this)
            .runtime()
            .permission(permission)
            .onGranted {
                // method runs inside the granted callback, so the caller's startActivity happens
                // later, after the permission flow finishes, and not during the click itself.
                method()
            }
            .onDenied { permissions ->
                if (AndPermission.hasAlwaysDeniedPermission(context!!, permissions)) {

                    // An ordinary denial falls through with no action, so tapping the row again
                    // asks again. Only a permanent denial leads to the settings prompt for the
                    // denied permissions.
                    PermissionSetting(context).showSetting(permissions)

                }
            }
            .rationale(DefaultRationale())
            .start()
    }
}
