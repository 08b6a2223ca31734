/*
 * Builds the "my" settings screen: each fixed row gets a click handler that records an analytics
 * event and opens a screen or starts an action, and extra link rows are fetched from a remote
 * config and inserted at runtime. A reward-video row picks between gdt and tt by weights that
 * refreshSeeAdVideoButton reads from the stored "setting_page" JSON, so those weights must be
 * loaded before the row can be clicked. A completed reward updates two preference keys, and
 * refreshHaveNoAdTime reads the same keys to show the remaining ad-free time. APK link rows share
 * a download state kept in the companion object: startDownload writes the file on a worker thread,
 * posts the result to the main handler, and toAppOpenApkFile hands the file to the installer.
 */
package com.elmemex.cleaning.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.bumptech.glide.Glide
import com.elmemex.ad.manager.AdController
import com.elmemex.ad.manager.GDT_AD
import com.elmemex.ad.manager.IRewardVideoCallback
import com.elmemex.ad.manager.TT_AD
import com.elmemex.base.AgreementContentActivity
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.bean.LinkType
import com.elmemex.base.bean.SettingItem
import com.elmemex.base.bean.ad.AD
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.cleaning.FileState
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.file.NextFileCallback
import com.elmemex.cleaning.setting.SettingLinkService
import com.elmemex.cleaning.ui.activity.AboutActivity
import com.elmemex.cleaning.ui.activity.DesktopZSActivity
import com.elmemex.cleaning.utils.cleanOpenFile
import com.tencent.bugly.beta.Beta
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random

class MyFragment : BaseFragment(),
    NextFileCallback {

    override fun onNextFile(type: FileType, fileBean: FileBean) {

    }

    /**
     * Time in milliseconds of the last clean that did not throw; it starts at 0, so the first tap
     * always passes the 3-second throttle.
     */
    private var preTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.frag_my_clean
    }

    override fun initView() {
        super.initView()

        // Registration is paired with removeCallBack in onDestroyView, so the registry does not
        // keep a reference to a destroyed view.
        FileManager.addCallBack(this)

        // The activity is set on both ad objects up front because the noAd click handler below
        // shows their reward videos directly.
        gdt.setActivity(activity)
        tt.setActivity(activity)

        requireView().findViewById<RelativeLayout>(R.id.rl_mine_update).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "30000-jianchagegnxin-click"
            )
            Beta.checkUpgrade()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_mine_feedback).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "30001-yijianfankui-click"
            )
            FeedbackAPI.openFeedbackActivity()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_about_us).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "30003-guanyuwomen-click"
            )
            context?.startActivity(Intent(context, AboutActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_clean).setOnClickListener {
            try {
                MobclickAgent.onEvent(
                    context,
                    "30002-qingchumoren-click"
                )
                // Allows a clean only if more than 3000 ms have passed since preTime. Example:
                // preTime = 10000 and a tap at 12500 gives 12500 - 13000 = -500, so the tap is
                // ignored; a tap at 13001 passes. preTime is updated only after cleanOpenFile
                // returns, so a throwing call shows cleanFail and does not restart the throttle.
                if (System.currentTimeMillis() - (preTime + 3000) > 0) {
                    cleanOpenFile(this@MyFragment)
                    Toast.makeText(context, R.string.cleanSuccess, Toast.LENGTH_SHORT).show()

                    preTime = System.currentTimeMillis()
                }
            } catch (e: Exception) {
                Toast.makeText(context, R.string.cleanFail, Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_fuwu).setOnClickListener {
            val intent = Intent(context, AgreementContentActivity::class.java)
            intent.putExtra("agreement_flag", "fuwu")
            context?.startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_yinsi).setOnClickListener {
            val intent = Intent(context, AgreementContentActivity::class.java)
            intent.putExtra("agreement_flag", "yingsi")
            context?.startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.floatSwitch).setOnClickListener {
            startActivity(Intent(context, DesktopZSActivity::class.java))
        }

        setSettingLinkItem()

        // Must run before the click listener below, because it sets gdtProportion and
        // ttProportion, which the listener reads.
        refreshSeeAdVideoButton()
        requireView().findViewById<RelativeLayout>(R.id.noAd).setOnClickListener {
            MobclickAgent.onEvent(context, "setting_see_video_click")
            loadVideoToast = Toast.makeText(context, "加载广告中...", Toast.LENGTH_SHORT)
            loadVideoToast?.show()
            // pick the ad source by the configured weights
            if (Random.nextInt((gdtProportion + ttProportion).coerceAtLeast(1))< gdtProportion) {
                gdt.showRewardVideoAD(iRewardVideoCallback)
            } else {
                tt.showRewardVideoAd(iRewardVideoCallback)
            }
        }
    }

    /**
     * Held so that onLoadVideoCached can cancel the "loading" toast once the video is ready.
     */
    private var loadVideoToast: Toast? = null
    /**
     * Both weights default to 1, giving a 50/50 split when the stored config does not override
     * them.
     */
    private var gdtProportion = 1
    private var ttProportion = 1
    private val gdt: GDT_AD = GDT_AD()
    private val tt: TT_AD = TT_AD()
    private val iRewardVideoCallback = object : IRewardVideoCallback {
        override fun onVideoComplete() {
        }

        override fun onVideoError() {
            this@MyFragment.toast("播放失败")
        }

        override fun onLoadVideoCached() {
            loadVideoToast?.cancel()
        }

        // The stored count is incremented first. If more time has passed since the stored start
        // time than getNoAdTime allows for that count, the previous window has expired, so the
        // count resets to 1 and the start time becomes now. Otherwise the start time is kept and
        // only the count grows, so refreshHaveNoAdTime measures getNoAdTime(newCount) from the
        // original start.
        override fun onRewardVerify(isValid: Boolean, rewardCount: Int, rewardName: String?) {
            val seeVideoCount = 1+SPUtil.getInstance().getInt("see_video_count_key",0)
            if (System.currentTimeMillis() - SPUtil.getInstance().getLong("see_video_time_key", 0) > AdController.getNoAdTime(seeVideoCount)) {
                SPUtil.getInstance().putInt("see_video_count_key", 1)
                SPUtil.getInstance().putLong("see_video_time_key", System.currentTimeMillis())
                this@MyFragment.toast("恭喜获得免广告时长 ${AdController.getNoAdTimeTip(1)}")
            } else {
                SPUtil.getInstance().putInt("see_video_count_key", seeVideoCount)
                this@MyFragment.toast("恭喜获得免广告时长 ${AdController.getNoAdTimeTip(seeVideoCount)}")
            }
            // After the preferences are updated, the ad is hidden and the remaining-time label is
            // recomputed from the new values.
            AdController.hideAd()
            refreshHaveNoAdTime()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        FileManager.removeCallBack(this)
    }

    /**
     * Runs only while the fragment is attached to an activity; it passes the page's full-size
     * container and its banner container to the ad builder under the "my_page" key.
     */
    override fun onComplete() {
        activity?.let {
            AdController.Builder(it, "my_page")
                .setContainer(requireView().findViewById(R.id.frameLayout))
                .setBannerContainer(requireView().findViewById(R.id.bannerAd))
                .create().show()
        }
    }

    /**
     * Reads the incentive_video block from the cached "setting_page" JSON. ad_origin and
     * ad_percent are parallel lists separated by underscores: "toutiao_gdt" with "30_70" sets
     * ttProportion = 30 and gdtProportion = 70. Unknown origins and percents that are not numbers
     * are skipped, and the previous weight stays. If the two lists differ in length, no weight
     * changes, but the row is still shown whenever status is true.
     */
    private fun refreshSeeAdVideoButton() {
        var showSeeAdVideoButton = false
        val settingJson = SPUtil.getInstance().getString("setting_page")
        if (settingJson != null) {
            GsonUtils.parseObject(settingJson, TypeBean::class.java)?.incentive_video?.let {
                if (it.status) {
                    val adOrigins = it.ad_origin.split("_")
                    val adPercents = it.ad_percent.split("_")
                    if (adOrigins.size == adPercents.size) {
                        for (index in adOrigins.indices) {
                            when (adOrigins[index]) {
                                AD.AdOrigin.toutiao.name -> {
                                    try {
                                        ttProportion = adPercents[index].toInt()
                                    } catch (e: Exception) {
                                    }
                                }
                                AD.AdOrigin.gdt.name -> {
                                    try {
                                        gdtProportion = adPercents[index].toInt()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                    showSeeAdVideoButton = true
                }
            }
        }

        if (showSeeAdVideoButton) {
            requireView().findViewById<RelativeLayout>(R.id.noAd).visibility = View.VISIBLE
            refreshHaveNoAdTime()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.noAd).visibility = View.GONE
        }
    }

    /**
     * Remaining time is start time + getNoAdTime(count) - now. Example: 5,400,000 ms left gives
     * hour = 1 and minute = 90 % 60 = 30. When the result is zero or negative, the label keeps
     * whatever text it already had.
     */
    private fun refreshHaveNoAdTime() {
        val seeTimes = SPUtil.getInstance().getInt("see_video_count_key",0)
        val noAdTime = SPUtil.getInstance().getLong("see_video_time_key", 0) + AdController.getNoAdTime(seeTimes) -System.currentTimeMillis()
        if (noAdTime > 0) {
            val hour = noAdTime / 1000 / 60 / 60
            val minute = noAdTime / 1000 / 60 % 60// 1小时=3600000
            requireView().findViewById<TextView>(R.id.noAdTime)?.text = getString(R.string.haveNoAdTime,hour.toInt(),minute.toInt())

        }
    }

    /**
     * Requests the link list using the package name, channel and versionName, on the io scheduler,
     * and handles the result on the main thread. A null or empty list adds nothing, and a failed
     * request only prints its stack trace.
     */
    private fun setSettingLinkItem() {
        context?.let { context ->
            val packageName = context.packageName ?: return@let
            HttpUtils.setServiceForADConfig(SettingLinkService::class.java)
                .getSettingConfig(
                    packageName,
                    BaseConstant.channel,
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { settingConfig ->
                        settingConfig.data?.let { list ->
                            if (list.isEmpty()) {
                                return@subscribe
                            }

                            // Items whose status is false are skipped. Each remaining item is
                            // inflated with myRoot as the layout-params parent but not attached to
                            // it; it is added below.
                            for (item in list) {
                                if (!item.status) {
                                    continue
                                }
                                val view = LayoutInflater.from(context)
                                    .inflate(
                                        R.layout.item_my_clean,
                                        requireView().findViewById(R.id.myRoot),
                                        false
                                    )
                                val iconView = view.findViewById<ImageView>(R.id.otherItemIcon)
                                val describeView = view.findViewById<TextView>(R.id.describe)
                                describeView.text = item.name
                                Glide.with(this@MyFragment).load(item.imageUrl)
                                    .into(iconView)
                                view.findViewById<View>(R.id.otherItem)
                                    .setOnClickListener {
                                        when (item.linkType) {
                                            LinkType.APK -> {
                                                MobclickAgent.onEvent(
                                                    context,
                                                    "setting_apk_click"
                                                )
                                                // fileState lives in the companion object, so every
                                                // APK row and every fragment instance shares a
                                                // single download. Choosing yes sets downloading
                                                // before startDownload runs, so repeat taps only
                                                // show the downloading toast.
                                                when (fileState) {
                                                    FileState.notDownloaded -> {
                                                        AlertDialog.Builder(context)
                                                            .setMessage(
                                                                getString(
                                                                    R.string.downloadApkAsk,
                                                                    item.name
                                                                )
                                                            )
                                                            .setNegativeButton(
                                                                R.string.no,
                                                                { _, _ -> }).setPositiveButton(
                                                                R.string.yes,
                                                                { _, _ ->
                                                                    fileState =
                                                                        FileState.downloading
                                                                    startDownload(item)
                                                                }).show()
                                                    }
                                                    FileState.downloading -> {
                                                        Toast.makeText(
                                                            context,
                                                            R.string.downloading,
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                    FileState.downloadComplete -> {
                                                        // file is set by startDownload. If it is still null,
                                                        // the tap does nothing.
                                                        file?.let { toAppOpenApkFile(it) }
                                                    }
                                                    else -> {

                                                    }
                                                }
                                            }
                                            LinkType.miniprogram -> {
                                                MobclickAgent.onEvent(
                                                    context,
                                                    "setting_mini_progress_click"
                                                )
                                                item.openMiniProgram()
                                            }
                                            LinkType.BMW -> {
                                                item.openBmw(context)
                                            }
                                            LinkType.unkown -> {
                                            }
                                        }
                                    }
                                // Inserting at childCount - 1 places each new row just before
                                // myRoot's last child, so that last child stays at the bottom.
                                requireView().findViewById<LinearLayout>(R.id.myRoot)
                                    .addView(
                                        view,
                                        requireView().findViewById<LinearLayout>(R.id.myRoot).childCount - 1
                                    )
                            }
                        }
                    },
                    {
                        it.printStackTrace()
                    }
                )
        }
    }

    /**
     * The download runs on a plain Thread with 5-second connect and read timeouts. A null
     * connection, a response code other than 200, or an exception while reading the code resets
     * fileState so the dialog can be offered again. Failure toasts are posted to the main handler
     * because this code runs off the UI thread.
     */
    internal fun startDownload(settingItem: SettingItem) {
        Toast.makeText(context, R.string.downloading, Toast.LENGTH_SHORT).show()
        Thread {
            val url = URL(settingItem.url)
            val connection = url.openConnection() as? HttpURLConnection
            connection?.readTimeout = 5 * 1000
            connection?.connectTimeout = 5 * 1000
            connection?.setRequestProperty("Charset", "UTF-8")
            connection?.requestMethod = "GET"
            if (connection == null || runCatching { connection.responseCode }.getOrNull() != 200) {
                fileState = FileState.notDownloaded
                BaseConstant.mainHandler.post {
                    toast("下载失败")
                }
                return@Thread
            }

            if (!dir.exists()) {
                dir.mkdirs()
            }

            // The file name is the last path segment of the URL, for example
            // ".../files/app-release.apk" becomes "app-release.apk".
            val nameArray = settingItem.url.split("/")
            val fileName = if (nameArray.isEmpty()) "feisu.apk" else nameArray.last()

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // file is assigned before any bytes are written. The whole response body is read
                // into memory with readBytes and written in a single call.
                val apkFile = File(dir, fileName)
                file = apkFile
                outputStream = FileOutputStream(apkFile)
                inputStream = connection.inputStream
                outputStream.write(inputStream.readBytes())
                // Success is reported on the main thread. The installer is opened only if the
                // fragment is still added, but fileState becomes downloadComplete either way, so a
                // later tap on the row can open the file.
                BaseConstant.mainHandler.post {
                    if (isAdded) file?.let { toAppOpenApkFile(it) }
                    fileState = FileState.downloadComplete
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fileState = FileState.notDownloaded
                BaseConstant.mainHandler.post {
                    toast("下载失败")
                }
            } finally {
                // Both streams are closed whether the copy succeeded or threw. Either one may
                // still be null if the failure happened before it was opened.
                inputStream?.close()
                outputStream?.close()
            }
        }.start()
    }

    /**
     * Returns silently if the file is gone. Otherwise it builds a content URI through FileProvider
     * using the authority packageName + ".provider" and grants read permission so the receiving
     * installer can read the URI. The MIME type marks the file as an Android package archive.
     */
    internal fun toAppOpenApkFile(file: File) {
        if (!file.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        val data = FileProvider.getUriForFile(
            BaseConstant.application,
            BaseConstant.application.packageName + ".provider",
            file
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    /**
     * Kept static so the downloaded file and its state outlive a single fragment instance and stay
     * shared by every instance.
     */
    companion object {

        internal var file: File? = null
        internal var fileState = FileState.notDownloaded
        /**
         * Created lazily as an "apk" folder under the application's external cache directory.
         * startDownload creates the folder on disk if it is missing.
         */
        private val dir by lazy {
            File(
                BaseConstant.application.externalCacheDir,
                "apk"
            )
        }
    }
}
