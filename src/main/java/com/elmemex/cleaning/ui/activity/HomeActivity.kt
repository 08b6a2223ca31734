/*
 * Hosts the app's main screen as a ViewPager of fragments tied to a TabLayout, with one tab icon
 * and title per page. initView picks the locale, starts FileManager, drops the CpuAdViewFragment
 * page and its icon when the "start_page" ad is off, then builds the adapter, custom tab views and
 * randomly chosen red points. A recommendation banner is read from the stored "home_page" JSON and
 * may start an APK download, open a mini program or open another link. Download progress lives in
 * the companion's fileState and file, so every instance of the activity in the process sees the
 * same download.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.base.bean.LinkType
import com.elmemex.base.bean.SettingItem
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.PackageUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.cleaning.FileState
import com.elmemex.cleaning.R
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.manager.FloatBallManager
import com.elmemex.cleaning.service.ensureServiceIsRunning
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.ui.fragment.CommonlyFragment
import com.elmemex.cleaning.ui.fragment.CpuAdViewFragment
import com.elmemex.cleaning.ui.fragment.MoreManageFragment
import com.elmemex.cleaning.ui.fragment.MyFragment
import com.elmemex.cleaning.ui.fragment.WebViewFragment
import com.elmemex.cleaning.utils.OtherUtils
import com.elmemex.cleaning.utils.setLanguage
import com.elmemex.weather.dialog.BackDialog
import com.elmemex.weather.ui.activity.Language
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.act_home_clean.*

import java.io.File

class HomeActivity : BaseActivity2() {

    /**
     * Number of tabs picked for a red point in initView; it is between 1 and the page count.
     */
    private var redCount = 0

    private val cleanFragment : CleanFragment by lazy {
        CleanFragment()
    }
    private val commonlyFragment : CommonlyFragment by lazy {
        CommonlyFragment()
    }
    private val myFragment : MyFragment by lazy {
        MyFragment()
    }

    private val cpuAdViewFragment: CpuAdViewFragment by lazy {
        CpuAdViewFragment()
    }

    val moreManageFragment: MoreManageFragment by lazy {
        MoreManageFragment()
    }

    /**
     * The list stays mutable so that initView can remove the ad page; the adapter, the back
     * handling and the page listener all index into it.
     */
    private val fragments by lazy {
        mutableListOf<Fragment>(cleanFragment, moreManageFragment, cpuAdViewFragment, myFragment)
    }

    /**
     * Reading fragments here forces the lazy list, and with it every fragment it holds, to be
     * built while the activity object is constructed.
     */
    private var currentFragment = fragments[0]

    /**
     * redList gets the tab indexes chosen for a red point, taken from allList, which starts as
     * every page index.
     */
    private var redList : MutableList<Int>? = mutableListOf()
    private var allList : MutableList<Int>? = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.act_home_clean
    }

    override fun isActionBar(): Boolean {
        return false
    }

    override fun initView() {
        val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0)
        } else {
            resources.configuration.locale
        }
        top_tip.text = PackageUtils.getAppName(this)
        if (language.language.contains("zh")) {
            setLanguage(Language.zh_CN)
        } else {
            setLanguage(Language.en_US)
        }
        FileManager.start()
        val icons = mutableListOf(
            R.drawable.selector_qingli to R.string.clean,
            R.drawable.selector_commonly to R.string.manage,
            R.drawable.selector_toutiao to R.string.Headlines,
            R.drawable.selector_my to R.string.setting
        )
        // The fragment and its icon are removed at the same index so icons[i] still matches tab i;
        // with four pages and the ad page at index 2, the tabs become clean, manage, setting.
        if (!OtherUtils.isAd("start_page")) {
            val i = fragments.indexOf(cpuAdViewFragment)
            if (i != -1) {
                fragments.removeAt(i)
                icons.removeAt(i)
            }
        }
        // A limit equal to the page count keeps every page's fragment alive while the user swipes
        // between them.
        viewPage.offscreenPageLimit = fragments.size

        viewPage.adapter = MyPageAdapter(supportFragmentManager)
        tableLayout.setupWithViewPager(viewPage)
        ensureServiceIsRunning(this)

        SPUtil.getInstance().getString("home_page")
        initTuijian()

        // The callback lets CleanFragment jump to the ad page; indexOf gives -1 once that page was
        // removed, and then nothing happens.
        cleanFragment.toZixun = {
            val index = fragments.indexOf(cpuAdViewFragment)
            if (index != -1) {
                viewPage.currentItem = index
            }
        }
        title1.visibility = View.GONE

        SPUtil.getInstance().putBoolean("isclean",false)
        (0 until fragments.size).forEach { allList?.add(it) }
        // pick a random number of distinct tabs that get a red point
        redCount = (Math.random() * fragments.size).toInt() + 1
        for (i in 0 until redCount) {
            // Each pass moves one random entry from allList to redList, so no index repeats; with
            // four pages and redCount 2, picking index 3 and then index 0 gives redList [3, 0].
            val index = (Math.random() * (allList?.size ?: 0)).toInt()
            allList?.get(index)?.let { redList?.add(it) }
            allList?.removeAt(index)
        }

        // Tabs were created by setupWithViewPager from the adapter count, so i covers the same
        // indexes as fragments and icons.
        for (i in 0 until tableLayout.tabCount) {
            val customView =
                LayoutInflater.from(this).inflate(R.layout.item_tab_home_clean, tableLayout, false)
            tableLayout.getTabAt(i)?.customView = customView
            customView.findViewById<ImageView>(R.id.tabNoSelectionIcon)?.setImageResource(icons[i].first)
            customView.findViewById<TextView>(R.id.tabTitle)?.setText(icons[i].second)
            //显示红点
            if (i == 0) continue

            // Tab 0 was skipped above, so its red point keeps the layout's default visibility
            // whether or not 0 was drawn.
            if (redList != null && redList!!.size == 0) continue
            if (redList!!.contains(i)) {
                customView.findViewById<View>(R.id.red_point).visibility = View.VISIBLE
            } else {
                customView.findViewById<View>(R.id.red_point).visibility = View.GONE
            }
        }

    }

    override fun initListener() {
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentFragment = fragments[position]
                // Title visibility is chosen by position, not by fragment type, so removing the ad
                // page changes which fragment sits at position 2.
                if (position == 0 || position == 2) {
                    title1.visibility = View.GONE
                } else {
                    title1.visibility = View.VISIBLE
                }
            }

        })
        tableLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting a tab hides its red point; nothing in this class shows it again, so it
                // stays hidden until initView runs in a new activity.
                tab?.customView?.findViewById<View>(R.id.red_point)?.visibility = View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume while FloatBallManager.fromFloatBall is true moves the pager to the first
        // page.
        if (FloatBallManager.fromFloatBall) viewPage.currentItem = 0
    }

    override fun onBackPressed() {
        val currentItem = viewPage.currentItem
        var handled = false
        // A WebViewFragment page gets the back press first, and its result decides whether the
        // exit dialog is shown.
        val webViewFragment = fragments[currentItem]
        if (webViewFragment is WebViewFragment) {
            handled = webViewFragment.onBackPressed()
        }
        if (currentFragment is CpuAdViewFragment) {
            // A true result from tryBack ends handling here without the dialog.
            if ((currentFragment as CpuAdViewFragment).tryBack()) return
        }

        if (!handled) {
            BackDialog(this).show()
        }
    }

    /**
     * getItem hands back the instances held in fragments rather than new ones, so state set on
     * them, such as toZixun, is kept.
     */
    inner class MyPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

    // shows the recommendation screen, at most once a day after it was closed
    private fun initTuijian() {
        val sp = SPUtil.getInstance()
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; while the stored close time plus that span is
        // still in the future, the banner is not set up.
        if (sp.getLong("tui_jian_time") + 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
            return
        }
        // A missing string or a null parse result ends setup without showing anything.
        val homePage = sp.getString("home_page") ?: return
        val typeBean = GsonUtils.parseObject(homePage, TypeBean::class.java) ?: return
        val tuijianScreen = typeBean.tuijian_screen

        tuijianScreen?.apply {
            // apply is inline, so this return leaves initTuijian itself when the banner's status
            // is off.
            if (!status) return

            Glide.with(this@HomeActivity).load(imageUrl).into(tuijian)
            tuijianRoot.visibility = View.VISIBLE
            tuijian.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MobclickAgent.onEvent(this@HomeActivity, "homepage_tuijian_screen_click")
                    when (linkType) {
                        LinkType.APK -> {
                            // fileState lives in the companion, so a tap reflects a download
                            // started by any instance of this activity.
                            when (fileState) {
                                FileState.notDownloaded -> {
                                    android.app.AlertDialog.Builder(this@HomeActivity)
                                        .setMessage(getString(R.string.downloadApkAsk, tuijianScreen.name))
                                        .setNegativeButton(R.string.no, downloadNoListener())
                                        .setPositiveButton(
                                            R.string.yes,
                                            downloadYesListener(this@apply)
                                        )
                                        .show()
                                }
                                FileState.downloading -> {
                                    Toast.makeText(this@HomeActivity, R.string.downloading, Toast.LENGTH_SHORT).show()
                                }
                                FileState.downloadComplete -> {
                                    // file is set together with downloadComplete.
                                    file?.apply {
                                        // Inside file?.apply, this is the File, not the activity.
                                        toAppOpenApkFile(this)
                                    }
                                }
                                else -> {}
                            }
                        }
                        LinkType.miniprogram -> openMiniProgram()
                        LinkType.BMW -> openBmw(this@HomeActivity)
                        else -> {
                        }
                    }
                }
            })
            // Closing stores the current time, which is what the 24-hour check at the top of
            // initTuijian compares against.
            closeTuijian.setOnClickListener {
                tuijianRoot.visibility = View.GONE
                sp.putLong("tui_jian_time", System.currentTimeMillis())
            }
        }

    }

    /**
     * The toast shows at once, and downloadRunnable then runs on a new plain thread, off the main
     * thread.
     */
    internal fun startDownload(settingItem: SettingItem) {
        Toast.makeText(this, R.string.downloading, Toast.LENGTH_SHORT).show()
        Thread(downloadRunnable(this, settingItem)).start()
    }

    internal val dir: File by lazy {
        File(externalCacheDir, "apk")
    }

    /**
     * A missing file makes this return without any message, so a tap on a banner whose file is
     * gone does nothing.
     */
    internal fun toAppOpenApkFile(file: File) {
        if (!file.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // A content URI from FileProvider, together with the read-grant flag, lets the installer
        // activity read a file inside this app's cache directory.
        val data = FileProvider.getUriForFile(
            this,
            packageName + ".provider",
            file
        ) //在AndroidManifest中的android:authorities值
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    companion object {
        /**
         * Starts as notDownloaded once per process, not per activity, because it sits in the
         * companion.
         */
        internal var fileState = FileState.notDownloaded

        /** The downloaded apk, kept beside fileState so that a recreated activity can still open it. */
        var file: File? = null
    }
}
