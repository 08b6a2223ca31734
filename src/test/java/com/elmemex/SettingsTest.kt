/*
 * Exercises the settings tab (MyFragment) inside HomeActivity. It checks that fixed rows open
 * their screens, that rows from the served link list appear and act, that the helper APK download
 * goes through MyFragment.fileState, and that reward videos add ad-free time. settings() returns
 * the tab only once its root list has more than ten children, and row() then finds a child by its
 * visible text. MyFragment.fileState is a static shared across tests, so each download test resets
 * it to notDownloaded first.
 */
package com.elmemex

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elmemex.cleaning.FileState
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.AboutActivity
import com.elmemex.cleaning.ui.activity.DesktopZSActivity
import com.elmemex.cleaning.ui.activity.HomeActivity
import com.elmemex.cleaning.ui.fragment.MyFragment
import com.elmemex.stubs.StubServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

class SettingsTest : AppTest() {

    private fun settings(): View {
        val home = home(HomeActivity::class.java)
        val page = home.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
        // Waiting for more than ten children makes sure the link rows, which can appear after the
        // page first shows, exist before any lookup.
        waitFor { page.findViewById<LinearLayout>(R.id.myRoot).childCount > 10 }
        return page
    }

    /**
     * Returns the first direct child of myRoot whose texts include name. first throws if no row
     * matches.
     */
    private fun row(page: View, name: String) =
        texts(page).let { page.findViewById<LinearLayout>(R.id.myRoot) }.let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.first { texts(it).contains(name) }
        }

    @Test
    fun rowsOpenTheirScreensAndClearingDefaultsWaitsThreeSeconds() {
        val page = settings()
        page.findViewById<View>(R.id.rl_about_us).performClick()
        // The about screen shows the app name and version joined by a newline.
        assertEquals("清理工具箱\n版本 1.3", follow(AboutActivity::class.java).findViewById<TextView>(R.id.content).text.toString())
        page.findViewById<View>(R.id.rl_fuwu).performClick()
        // The terms row and the privacy row start the same kind of screen, told apart only by the
        // agreement_flag extra.
        assertEquals("fuwu", nextStarted().getStringExtra("agreement_flag"))
        page.findViewById<View>(R.id.rl_yinsi).performClick()
        assertEquals("yingsi", nextStarted().getStringExtra("agreement_flag"))
        page.findViewById<View>(R.id.floatSwitch).performClick()
        follow(DesktopZSActivity::class.java)
        page.findViewById<View>(R.id.rl_mine_update).performClick()
        page.findViewById<View>(R.id.rl_mine_feedback).performClick()
        // FeedbackAPI.openFeedbackActivity only shows this toast, using the application passed to
        // init.
        assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast())
        // The toast count is taken here so the two clear clicks below can be measured against it.
        val toasts = ShadowToast.shownToastCount()
        page.findViewById<View>(R.id.rl_clean).performClick()
        page.findViewById<View>(R.id.rl_clean).performClick()
        // Two quick clicks add just one toast. The second click falls inside the first one's
        // three-second wait and shows nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun servedLinksAreListedAndOpen() {
        val page = settings()
        val names = texts(page)
        // The three served entries must be listed, and the entry labelled 已下线 must be left out.
        assertTrue(names.containsAll(listOf("下载清理助手", "清理小程序", "帮助中心")))
        assertTrue("已下线" !in names)
        row(page, "帮助中心").performClick()
        val web = nextStarted()
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The help row opens an ACTION_VIEW intent on the stub server's base URL plus help.html.
        assertEquals("${StubServers.baseUrl}help.html", web.dataString)
        row(page, "清理小程序").performClick()
        // This row needs WeChat. With it not installed, a toast is shown instead.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun apkLinkDownloadsAndOpensTheInstaller() {
        MyFragment.fileState = FileState.notDownloaded
        val page = settings()
        row(page, "下载清理助手").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { MyFragment.fileState == FileState.downloadComplete }
        val install = nextStarted()
        // When the download ends, the installer is started with the APK MIME type on a URI ending
        // in helper.apk.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith("helper.apk"))
        // a second download outlives the settings tab
        MyFragment.fileState = FileState.notDownloaded
        row(page, "下载清理助手").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running one main-looper task at a time stops at the downloading state, before
        // completion, so the fragment can be removed mid-download.
        while (MyFragment.fileState != FileState.downloading) shadowOf(Looper.getMainLooper()).runOneTask()
        val fragments = (page.context as HomeActivity).supportFragmentManager
        // commitNow removes the fragment at once rather than on a later looper pass.
        fragments.beginTransaction().remove(fragments.fragments.first { it is MyFragment }).commitNow()
        waitFor { MyFragment.fileState == FileState.downloadComplete }
        // The download still reaches downloadComplete, but with the tab gone no installer activity
        // is started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anUnreachableDownloadSaysSo() {
        MyFragment.fileState = FileState.notDownloaded
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it, so connecting there is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Only the APK entry in the served links is redirected. Every other link keeps its
        // default.
        StubServers.settingLinks = StubServers.defaultSettingLinks.replace("{base}files/helper.apk", "http://localhost:$closedPort/helper.apk")
        row(settings(), "下载清理助手").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "下载失败" }
        // After the failure the state returns to notDownloaded, so the row can be tried again.
        assertEquals(FileState.notDownloaded, MyFragment.fileState)
    }

    @Test
    fun rewardVideosGrantGrowingAdFreeTimeAndTakeAdsAway() {
        val page = settings()
        val ad = page.findViewById<View>(R.id.frameLayout)
        // The ad frame becomes visible once loading is done, and the reward button is shown beside
        // it.
        waitFor { ad.visibility == View.VISIBLE }
        val noAd = page.findViewById<View>(R.id.noAd)
        assertEquals(View.VISIBLE, noAd.visibility)
        noAd.performClick()
        // The first reward grants 30 minutes. The remaining time is shown in whole minutes rounded
        // down, so it reads 29.
        assertEquals("恭喜获得免广告时长 30分钟", ShadowToast.getTextOfLatestToast())
        assertEquals("剩余免广告时长0小时29分钟", page.findViewById<TextView>(R.id.noAdTime).text)
        // Once ad-free time is granted, the ad frame is hidden.
        assertEquals(View.GONE, ad.visibility)
        noAd.performClick()
        // After the second reward the remaining time reads just under an hour, so the ad-free time
        // grows with each video.
        assertEquals("恭喜获得免广告时长 1小时", ShadowToast.getTextOfLatestToast())
        assertEquals("剩余免广告时长0小时59分钟", page.findViewById<TextView>(R.id.noAdTime).text)
    }
}
