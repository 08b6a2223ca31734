/*
 * Drives the cleaning home screen: it wires each tile to its tool screen, colours the header from
 * storage use and the last clean, and offers a reward-video gift button. initView reads the
 * "home_page" config to set the gift's visibility and the two network weights. Only after that,
 * and only if the gift is visible, does it preload a first video; each gift tap then shows the
 * preloaded video and starts loading the next one. The fragment registers with FileManager as a
 * NextFileCallback in initView and unregisters in onDestroy, and when the scan reports completion
 * it mounts the home_page ad. onResume re-evaluates the header every time the fragment comes back
 * to the foreground.
 */
package com.elmemex.cleaning.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.elmemex.ad.manager.AdController
import com.elmemex.ad.manager.GDT_AD
import com.elmemex.ad.manager.IRewardVideoCallback
import com.elmemex.ad.manager.TT_AD
import com.elmemex.ad.permission.DefaultRationale
import com.elmemex.ad.permission.PermissionSetting
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.baseclass.ForegroundObserver
import com.elmemex.base.bean.ad.AD
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.PackageUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.file.NextFileCallback
import com.elmemex.cleaning.file.shortVideoPath
import com.elmemex.cleaning.ui.activity.AppActivity2
import com.elmemex.cleaning.ui.activity.BatteryInfoActivity
import com.elmemex.cleaning.ui.activity.CleanActivity
import com.elmemex.cleaning.ui.activity.CoolingActivity
import com.elmemex.cleaning.ui.activity.HardWareActivity
import com.elmemex.cleaning.ui.activity.NetworkSpeedActivity
import com.elmemex.cleaning.ui.activity.NotificationCleanActivity
import com.elmemex.cleaning.ui.activity.PhoneLoseActivity
import com.elmemex.cleaning.ui.activity.PhotoCleanActivity
import com.elmemex.cleaning.ui.activity.ShortVideoDesActivity
import com.elmemex.cleaning.ui.activity.WeChatAndQQCleanActivity
import com.elmemex.cleaning.utils.OtherUtils
import com.elmemex.cleaning.utils.SDCardUtils
import com.elmemex.cleaning.utils.getDirFile
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission

import java.io.File

import kotlin.random.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CleanFragment : BaseFragment(), NextFileCallback {

    /**
     * TOUTIAO (0) and GDT (1) are the two values adVideoFlag takes after initAd. The starting -1
     * means no video has been requested, so a tap before any load only logs an error.
     */
    private var TOUTIAO: Int = 0

    private var count = 0
    /**
     * Set the first time onResume sees usage above 80. On later resumes the "isclean" preference
     * decides between the clean and the warning header.
     */
    var flag = false
    /**
     * Filled from SDCardUtils.getRomInfo in initView, while the header in onResume reads a fresh
     * value on each pass.
     */
    var num = 0L
    /**
     * Assigned by the host. Tapping the zixun tile calls it, and while it is null the tap only
     * records the analytics event.
     */
    var toZixun: (() -> Unit)? = null

    /**
     * Relative weights that refreshSeeAdVideoButton overwrites from config. Both start at 1, so
     * without config each network is picked half of the time.
     */
    private var gdtProportion = 1
    private var ttProportion = 1
    //广点通
    private val gdt = GDT_AD()
    //今日头条
    private val tt = TT_AD()

    private val GDT = 1
    private var adVideoFlag = -1

    override fun getLayoutId(): Int {
        return R.layout.frag_clean_clean
    }

    override fun initView() {
        super.initView()
        // view!! assumes initView runs after the layout is inflated, and every later lookup in the
        // class relies on the same.
        view!!.findViewById<TextView>(R.id.top_tip).text = PackageUtils.getAppName(context)
        initClick()
        num = SDCardUtils.getRomInfo(context)
        // After this registration onComplete can fire whenever the scan finishes, until onDestroy
        // removes the callback.
        FileManager.addCallBack(this)
        if (!OtherUtils.isAd("start_page")) view!!.findViewById<RelativeLayout>(R.id.zixun).visibility = View.GONE
        // Both ad helpers cast context to Activity, so the fragment must already be attached to an
        // Activity host when initView runs.
        gdt.setActivity(context as Activity)
        tt.setActivity(context as Activity)
        // Must run before the visibility check below, because this call is what shows or hides the
        // gift according to the config.
        refreshSeeAdVideoButton()
        // Preloading here lets the first tap find a video ready. When the config disables the
        // video, nothing is loaded at all.
        if (view!!.findViewById<ImageView>(R.id.gift).visibility == View.VISIBLE) initAd()
    }

    private fun initClick() {
        view!!.findViewById<TextView>(R.id.startClean).setOnClickListener {
            startActivity(Intent(context, CleanActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.wechat).setOnClickListener {
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            MobclickAgent.onEvent(context, "10001_weixin_click")
            intent.putExtra("key", "we_chat")
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.qq).setOnClickListener {
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            MobclickAgent.onEvent(context, "10003_qq_click")
            intent.putExtra("key", "qq")
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.shortVideo).setOnClickListener {
            MobclickAgent.onEvent(context, "10008_duanshiping_click")
            startActivity(Intent(context, ShortVideoDesActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.notification).setOnClickListener {
            MobclickAgent.onEvent(context, "10004_tongzhilan_click")
            startActivity(Intent(context, NotificationCleanActivity::class.java))
        }

        // On the oppo channel the software tile is relabelled and the group view is hidden. Every
        // other channel gets the management labels and shows the group.
        if (BaseConstant.channel == "_oppo") {
            view!!.findViewById<TextView>(R.id.softwareTitle).setText(R.string.apkManager)
            view!!.findViewById<TextView>(R.id.softwareDescribe).setText(R.string.packageDes)
            view!!.findViewById<Group>(R.id.group).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.softwareTitle).setText(R.string.SoftwareManagement)
            view!!.findViewById<TextView>(R.id.softwareDescribe).setText(R.string.apkDes)
            view!!.findViewById<Group>(R.id.group).visibility = View.VISIBLE
        }

        view!!.findViewById<LinearLayout>(R.id.software).setOnClickListener {
            MobclickAgent.onEvent(context, "10005_ruanjianguanli_click")
            startActivity(Intent(context, AppActivity2::class.java))
        }


        view!!.findViewById<LinearLayout>(R.id.picture).setOnClickListener {
            MobclickAgent.onEvent(context, "10006_tupianzhuanqing_click")
            startActivity(Intent(context, PhotoCleanActivity::class.java))
        }

        view!!.findViewById<RelativeLayout>(R.id.coolingDown).setOnClickListener {
            MobclickAgent.onEvent(context, "11001_jiangwen_click")
            context?.let {
                it.startActivity(CoolingActivity.getIntent(it))
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.zixun).setOnClickListener {
            MobclickAgent.onEvent(context, "11002_xinwen_click")
            toZixun?.invoke()
        }

        view!!.findViewById<RelativeLayout>(R.id.loseWeight).setOnClickListener {
            MobclickAgent.onEvent(context, "11003_shoushen_click")
            startActivity(Intent(context, PhoneLoseActivity::class.java))
        }

        view!!.findViewById<RelativeLayout>(R.id.batteryManage).setOnClickListener {
            startActivity(Intent(context, BatteryInfoActivity::class.java))
        }

        view!!.findViewById<RelativeLayout>(R.id.networkSpeed).setOnClickListener {
            startActivity(Intent(context, NetworkSpeedActivity::class.java))
        }

        view!!.findViewById<RelativeLayout>(R.id.hardwareInfo).setOnClickListener {
            startActivity(Intent(context, HardWareActivity::class.java))
        }

        // These shortcut icons open the same screens as the tiles above, but only the WeChat one
        // records an analytics event.
        view!!.findViewById<ImageView>(R.id.cleanWeChat).setOnClickListener {
            val intent = Intent(context, WeChatAndQQCleanActivity::class.java)
            MobclickAgent.onEvent(context, "10001_weixin_click")
            intent.putExtra("key", "we_chat")
            startActivity(intent)
        }

        view!!.findViewById<ImageView>(R.id.cleanApp).setOnClickListener {
            startActivity(Intent(context, AppActivity2::class.java))
        }

        view!!.findViewById<ImageView>(R.id.cleanBattery).setOnClickListener {
            startActivity(Intent(context, BatteryInfoActivity::class.java))
        }

        view!!.findViewById<ImageView>(R.id.cleanWeather).setOnClickListener {
            // The weather screen opens only after fine location is granted. A denial does nothing
            // unless it is permanent, which leads to the settings prompt in askPermission.
            askPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
                startActivity(Intent(context, HomeActivity_w::class.java))
            }
        }

        view!!.findViewById<ImageView>(R.id.gift).setOnClickListener {
            // While neither network reports a loaded video, taps are ignored and no new load is
            // started either.
            if (TT_AD.videoIsLoaded || GDT_AD.videoIsLoaded) {
                if (adVideoFlag == GDT)
                {
                    gdt.showRewardVideoAD()
                } else if (adVideoFlag == TOUTIAO) {
                    tt.showRewardVideoAd()
                } else LogUtils.e("激励广告展示失败")
                // Loading the next video right after showing one re-rolls the network, so each tap
                // shows one video and queues another. The loading toast also appears again each
                // time.
                initAd()
            }
        }
    }

    private var loadVideoToast: Toast? = null

    /**
     * Starts loading one reward video and records in adVideoFlag which network was asked. The
     * toast stays until onLoadVideoCached cancels it or its short duration ends.
     */
    private fun initAd() {
        MobclickAgent.onEvent(context, "setting_see_video_click")

        ForegroundObserver.hideAd = true
        loadVideoToast = Toast.makeText(context, "加载广告中...", Toast.LENGTH_SHORT)
        loadVideoToast?.show()

        // Picks the network for the next reward video, weighted by the two proportions. For
        // example, gdt 3 and tt 1 give nextInt(4): 0 to 2 choose GDT and 3 chooses TOUTIAO, so GDT
        // wins 75% of the time. The bound is kept at 1 or more, because nextInt throws when it is
        // zero or negative.
        val pick = Random.nextInt((gdtProportion + ttProportion).coerceAtLeast(1))
        // Storing the choice makes the next gift tap call show on the same network that was asked
        // to load.
        adVideoFlag = if (pick < gdtProportion) {
            gdt.loadRewardVideoAD(iRewardVideoCallback)
            GDT
        } else {
            tt.loadRewardVideoAd(iRewardVideoCallback)
            TOUTIAO
        }
    }

    /**
     * The gift is shown only when the stored "home_page" JSON holds an incentive_video entry with
     * status true. A missing preference, a failed parse or a disabled entry hides it and leaves
     * both weights unchanged.
     */
    private fun refreshSeeAdVideoButton() {
        // 控制是否需要看广告
        var needShow = false
        val json = SPUtil.getInstance().getString("home_page")
        if (json != null) {
            val typeBean = GsonUtils.parseObject(json, TypeBean::class.java)
            val incentiveVideoInfo = typeBean?.incentive_video
            if (incentiveVideoInfo != null && incentiveVideoInfo.status) {
                needShow = true

                // ad_origin and ad_percent are parallel lists split on "_". For example,
                // "toutiao_gdt" with "30_70" gives ttProportion 30 and gdtProportion 70, so initAd
                // picks GDT 70 times in 100. If the two counts differ, both weights keep their
                // earlier values. A percent that does not parse keeps only that one weight, and
                // any origin other than the two enum names is skipped.
                val adOrigins = incentiveVideoInfo.ad_origin.split("_")
                val adPercents = incentiveVideoInfo.ad_percent.split("_")
                if (adOrigins.size == adPercents.size) {
                    for (i in adOrigins.indices) {
                        if (adOrigins[i] == AD.AdOrigin.toutiao.name) {
                            try {
                                ttProportion = adPercents[i].toInt()
                            } catch (e: Exception) {
                            }
                        } else if (adOrigins[i] == AD.AdOrigin.gdt.name) {
                            try {
                                gdtProportion = adPercents[i].toInt()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }

        if (needShow) {
            view!!.findViewById<ImageView>(R.id.gift).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.gift).visibility = View.GONE
        }
    }

    /**
     * Runs method only when AndPermission reports the requested permissions granted. If a denial
     * is permanent, the settings prompt is shown; otherwise the denial passes silently, and
     * DefaultRationale handles the explanation step.
     */
    fun askPermission(permission: Array<String>, method: () -> Unit) {
        AndPermission.with(this)
                .runtime()
                .permission(permission)
                .onGranted {
                    method()
                }
                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(context!!, permissions)) {
                        PermissionSetting(context).showSetting(permissions)
                    }
                }
                .rationale(DefaultRationale())
                .start()
    }

    companion object {
        const val DETAILS_CLEAN_CODE = 576
    }

    /**
     * One callback object serves loads from both networks. Only two events act: an error shows a
     * failure toast, and a cached video cancels the loading toast. Reward and completion events
     * are ignored.
     */
    private val iRewardVideoCallback = object : IRewardVideoCallback {
        override fun onVideoError() {
            toast("播放失败")
        }

        override fun onRewardVerify(isValid: Boolean, rewardCount: Int, rewardName: String) {
        }

        override fun onVideoComplete() {
        }

        override fun onLoadVideoCached() {
            loadVideoToast?.cancel()
        }

    }

    /**
     * Unregisters from FileManager so that a scan finishing later no longer calls onComplete on
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileManager.removeCallBack(this)
    }

    override fun onResume() {
        super.onResume()
        // toList copies the paths before the coroutine starts, so the background loop walks the
        // entries present at this resume even if shortVideoPath changes meanwhile.
        val list = shortVideoPath.toList()
        GlobalScope.launch {
            val files = ArrayList<File>()
            for (i in list)
                getDirFile(File(i.path), files)
        }

        // Header choice, traced: with usage 85 on the first resume the red warning is shown and
        // flag is set. With usage 85 on a later resume the header is green if "isclean" is true,
        // otherwise red. With usage 60 the background always stays green, and only the icon and
        // text follow "isclean". The value 80 itself counts as not above. getRomInfo is read again
        // for each text, so the number shown can differ from the one tested.
        if (SDCardUtils.getRomInfo(context) > 80) {
            if (!flag) {
                view!!.findViewById<ImageView>(R.id.cleanTipIcon).setImageResource(R.mipmap.icon_clean_n)
                view!!.findViewById<TextView>(R.id.cleanTipText).text = "内存占用${SDCardUtils.getRomInfo(context)}%,赶快清理！"
                view!!.findViewById<ConstraintLayout>(R.id.homeTopView).setBackgroundColor(Color.parseColor("#ff0000"))
                view!!.findViewById<RelativeLayout>(R.id.title_bar).setBackgroundColor(Color.parseColor("#ff0000"))
                view!!.findViewById<TextView>(R.id.startClean).setTextColor(Color.parseColor("#ff0000"))
                flag = true
            } else {
                if (SPUtil.getInstance().getBoolean("isclean", false)) {
                    view!!.findViewById<ImageView>(R.id.cleanTipIcon).setImageResource(R.mipmap.icon_clean_y)
                    view!!.findViewById<TextView>(R.id.cleanTipText).text = "刚刚清理,手机非常干净！"
                    view!!.findViewById<ConstraintLayout>(R.id.homeTopView).setBackgroundColor(Color.parseColor("#22D789"))
                    view!!.findViewById<RelativeLayout>(R.id.title_bar).setBackgroundColor(Color.parseColor("#22D789"))
                    view!!.findViewById<TextView>(R.id.startClean).setTextColor(Color.parseColor("#22d789"))
                } else {
                    view!!.findViewById<ImageView>(R.id.cleanTipIcon).setImageResource(R.mipmap.icon_clean_n)
                    view!!.findViewById<TextView>(R.id.cleanTipText).text = "内存占用${SDCardUtils.getRomInfo(context)}%,赶快清理！"
                    view!!.findViewById<ConstraintLayout>(R.id.homeTopView).setBackgroundColor(Color.parseColor("#ff0000"))
                    view!!.findViewById<RelativeLayout>(R.id.title_bar).setBackgroundColor(Color.parseColor("#ff0000"))
                    view!!.findViewById<TextView>(R.id.startClean).setTextColor(Color.parseColor("#ff0000"))
                }
            }
        } else {
            if (SPUtil.getInstance().getBoolean("isclean", false)) {
                view!!.findViewById<ImageView>(R.id.cleanTipIcon).setImageResource(R.mipmap.icon_clean_y)
                view!!.findViewById<TextView>(R.id.cleanTipText).text = "刚刚清理,手机非常干净！"
            } else {
                view!!.findViewById<ImageView>(R.id.cleanTipIcon).setImageResource(R.mipmap.icon_clean_n)
                view!!.findViewById<TextView>(R.id.cleanTipText).text = "内存占用${SDCardUtils.getRomInfo(context)}%,赶快清理！"
            }
            view!!.findViewById<ConstraintLayout>(R.id.homeTopView).setBackgroundColor(Color.parseColor("#22D789"))
            view!!.findViewById<RelativeLayout>(R.id.title_bar).setBackgroundColor(Color.parseColor("#22D789"))
            view!!.findViewById<TextView>(R.id.startClean).setTextColor(Color.parseColor("#22d789"))
        }

    }

    /**
     * Only garbageImage has a branch, and it is empty, so individual file events change nothing on
     * this screen.
     */
    override fun onNextFile(type: FileType, fileBean: FileBean) {
        when (type) {
            FileType.garbageImage -> {
            }
        }
    }

    /**
     * Batched file events are handled the same way: the lone garbageImage branch is empty, so the
     * list is not used.
     */
    override fun onNextFiles(type: FileType, fileBeans: List<FileBean>) {
        when (type) {
            FileType.garbageImage -> {
            }
        }
    }

    override fun onComplete() {
        // When the file scan completes, the home_page ad is shown in frameLayout. If the fragment
        // has no view or is no longer attached, no ad is shown.
        val root = view ?: return
        activity?.let {
            AdController.Builder(it, "home_page")
                    .setContainer(root.findViewById<FrameLayout>(R.id.frameLayout))
                    .create()
                    .show()
        }
    }

}
