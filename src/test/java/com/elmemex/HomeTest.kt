/*
 * Tests the home screen's tabs, back dialog, recommendation banner and recommended-app download,
 * each starting from home() with consent already kept. Config variants come from editing
 * StubServers.pageConfig before the screen starts. The download tests reset the static
 * HomeActivity.fileState first, because it outlives any one screen and test.
 */
package com.elmemex

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.util.SPUtil
import com.elmemex.cleaning.FileState
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.HomeActivity
import com.elmemex.stubs.StubServers
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class HomeTest : AppTest() {

    /**
     * Reads each tab's title from its custom view; a tab without a custom view or a tabTitle view
     * fails with a null error.
     */
    private fun tabTitles(home: HomeActivity): List<String> {
        val tabs = home.findViewById<TabLayout>(R.id.tableLayout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabTitle).text.toString() }
    }

    @Test
    fun tabsWithHeadlinesWhenStartPageIsOnAndRedPointsGoOnSelection() {
        val home = home(HomeActivity::class.java)
        assertEquals(listOf("清理", "管理", "头条", "设置"), tabTitles(home))
        val tabs = home.findViewById<TabLayout>(R.id.tableLayout)
        val redPoint = { i: Int -> tabs.getTabAt(i)!!.customView!!.findViewById<View>(R.id.red_point).visibility }
        assertEquals(View.GONE, redPoint(0))
        // Selecting each tab in turn must leave its red point GONE.
        for (i in 1 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            assertEquals(View.GONE, redPoint(i))
        }
        // the title bar shows on the manage and settings pages only
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.title1).visibility)
        home.findViewById<ViewPager>(R.id.viewPage).currentItem = 2
        assertEquals(View.GONE, home.findViewById<View>(R.id.title1).visibility)
    }

    @Test
    fun noHeadlinesTabWhenStartPageIsOff() {
        // Turning spread_screen off removes the third tab, leaving three.
        StubServers.pageConfig = StubServers.defaultPageConfig.replace(
            """"start_page": {"spread_screen": {"status": true}}""", """"start_page": {"spread_screen": {"status": false}}""")
        assertEquals(listOf("清理", "管理", "设置"), tabTitles(home(HomeActivity::class.java)))
    }

    @Test
    fun backAsksAndYesCloses() {
        val home = home(HomeActivity::class.java)
        // Back opens a dialog instead of closing: no keeps the screen, yes finishes it.
        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.no).performClick()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.yes).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun recommendationClosesForADay() {
        val home = home(HomeActivity::class.java)
        val root = home.findViewById<View>(R.id.tuijianRoot)
        assertEquals(View.VISIBLE, root.visibility)
        home.findViewById<View>(R.id.closeTuijian).performClick()
        assertEquals(View.GONE, root.visibility)
        // The closed state carries over, so a new HomeActivity also hides the banner.
        val again = open(HomeActivity::class.java)
        assertEquals(View.GONE, again.findViewById<View>(R.id.tuijianRoot).visibility)
        // a day later it comes back
        SPUtil.getInstance().putLong("tui_jian_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000 - 1)
        val later = open(HomeActivity::class.java)
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.tuijianRoot).visibility)
    }

    @Test
    fun recommendedApkDownloadsAndOpensTheInstaller() {
        // fileState is static, so each download test sets it to notDownloaded before starting.
        HomeActivity.fileState = FileState.notDownloaded
        val home = home(HomeActivity::class.java)
        home.findViewById<View>(R.id.tuijian).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("是否下载清理助手？", shadowOf(ask).message.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // waitFor keeps the main looper running until the state reaches downloadComplete.
        waitFor { HomeActivity.fileState == FileState.downloadComplete }
        val file = File(home.externalCacheDir, "apk/helper.apk")
        // The saved file must match the served bytes exactly.
        assertTrue(file.readBytes().contentEquals(StubServers.apk))
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer intent carries a URI under the app's FileProvider authority.
        assertEquals("com.elmemex.cleaning.provider", install.data!!.authority)
        // a recreated home screen still opens the downloaded apk
        open(HomeActivity::class.java).findViewById<View>(R.id.tuijian).performClick()
        // A new home screen reuses the finished download, so the second tap starts the same URI.
        assertEquals(install.data, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun aFailedDownloadSaysSoAndCanBeTriedAgain() {
        HomeActivity.fileState = FileState.notDownloaded
        // Pointing the apk link to missing.apk makes the download fail.
        StubServers.pageConfig = StubServers.defaultPageConfig.replace("files/helper.apk", "files/missing.apk")
        val home = home(HomeActivity::class.java)
        home.findViewById<View>(R.id.tuijian).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The failure shows a toast and puts the state back to notDownloaded, so the download can
        // be tried again.
        waitFor { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertEquals(FileState.notDownloaded, HomeActivity.fileState)
    }
}
