/*
 * Checks the two home tabs built by CleanFragment and MoreManageFragment. Each tile must start its
 * own screen, and the clean tab must reflect storage use and the gift's ad settings. Every test
 * starts from home(), which keeps consent and follows the splash screen, then reaches into the
 * fragments to find views. Tile checks run through assertTilesOpen in list order and consume one
 * started intent per tap. Tests that vary the remote config edit StubServers.pageConfig before
 * home() is called.
 */
package com.elmemex

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.elmemex.ad.manager.GDT_AD
import com.elmemex.ad.manager.TT_AD
import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.*
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.ui.fragment.MoreManageFragment
import com.elmemex.stubs.StubServers
import com.elmemex.weather.ui.activity.HomeActivity_w
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

class HomeTabsTest : AppTest() {

    /**
     * Finds the first fragment of type F in the home screen and returns its view; requireView
     * throws if that fragment has no view yet.
     */
    private inline fun <reified F : Fragment> tab(home: HomeActivity) =
        home.supportFragmentManager.fragments.first { it is F }.requireView()

    /** Taps each tile and opens the screen it starts: a titled screen whose back button closes it. */
    private fun assertTilesOpen(page: View, tiles: List<Pair<Int, Class<out Activity>>>) {
        // Each tap must start exactly the listed class. nextStarted waits for that intent and
        // consumes it, so a tap that starts nothing times out after the default ten seconds.
        for ((id, cls) in tiles) {
            page.findViewById<View>(id).performClick()
            val intent = nextStarted()
            assertEquals(cls.name, intent.component!!.className)
            // Builds the started screen with the app's own intent, as the system would. Titled
            // screens must show a title, and their back button must finish them.
            val screen = open(cls, intent)
            if (screen is TitleActivity) {
                assertTrue(screen.findViewById<TextView>(com.elmemex.base.R.id.titleText).text.isNotEmpty())
                screen.findViewById<View>(com.elmemex.base.R.id.goBack).performClick()
                assertTrue(screen.isFinishing)
            }
        }
    }

    @Test
    fun cleanTabTilesOpenTheirScreensAndWeatherOnlyWithLocation() {
        val page = tab<CleanFragment>(home(HomeActivity::class.java))
        assertTilesOpen(page, listOf(
            R.id.startClean to CleanActivity::class.java, R.id.wechat to WeChatAndQQCleanActivity::class.java,
            R.id.qq to WeChatAndQQCleanActivity::class.java, R.id.shortVideo to ShortVideoDesActivity::class.java,
            R.id.notification to NotificationCleanActivity::class.java, R.id.software to AppActivity2::class.java,
            R.id.picture to PhotoCleanActivity::class.java, R.id.coolingDown to CoolingActivity::class.java,
            R.id.loseWeight to PhoneLoseActivity::class.java, R.id.batteryManage to BatteryInfoActivity::class.java,
            R.id.networkSpeed to NetworkSpeedActivity::class.java, R.id.hardwareInfo to HardWareActivity::class.java,
            R.id.cleanWeChat to WeChatAndQQCleanActivity::class.java, R.id.cleanApp to AppActivity2::class.java,
            R.id.cleanBattery to BatteryInfoActivity::class.java))
        // The weather tile is tapped only after location permission is granted, and it must then
        // start HomeActivity_w.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        page.findViewById<View>(R.id.cleanWeather).performClick()
        assertEquals(HomeActivity_w::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun newsTileSwitchesToHeadlines() {
        val home = home(HomeActivity::class.java)
        tab<CleanFragment>(home).findViewById<View>(R.id.zixun).performClick()
        // Index 2 is the third of the home pages.
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewPage).currentItem)
    }

    @Test
    fun storageTipTurnsRedOverEightyPercent() {
        // 100 blocks with 10 free and 10 available means 90% in use, above the 80% line in the
        // test name, so the tip reads 90% and the top view is red.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10)
        val page = tab<CleanFragment>(home(HomeActivity::class.java))
        assertEquals("内存占用90%,赶快清理！", page.findViewById<TextView>(R.id.cleanTipText).text)
        assertEquals(Color.RED, (page.findViewById<View>(R.id.homeTopView).background as ColorDrawable).color)
        // 50 of 100 blocks available gives 50%; a new home screen is opened to see that figure
        // with the #22D789 background.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 50)
        val calm = tab<CleanFragment>(open(HomeActivity::class.java))
        assertEquals("内存占用50%,赶快清理！", calm.findViewById<TextView>(R.id.cleanTipText).text)
        assertEquals(Color.parseColor("#22D789"), (calm.findViewById<View>(R.id.homeTopView).background as ColorDrawable).color)
    }

    @Test
    fun giftPlaysTheVideoOfTheWeightedNetworkAndTheAdShowsAfterTheScan() {
        // Setting ad_percent to 0_100 puts the whole weight on one network, and the gift tap must
        // then load only the GDT_AD video.
        StubServers.pageConfig = StubServers.defaultPageConfig.replace("\"30_70\"", "\"0_100\"")
        // Both load flags are static, so they are reset to false first; otherwise a value left by
        // an earlier test could satisfy the checks.
        TT_AD.videoIsLoaded = false
        GDT_AD.videoIsLoaded = false
        val home = home(HomeActivity::class.java)
        val page = tab<CleanFragment>(home)
        val gift = page.findViewById<View>(R.id.gift)
        assertEquals(View.VISIBLE, gift.visibility)
        gift.performClick()
        assertTrue(GDT_AD.videoIsLoaded)
        assertFalse(TT_AD.videoIsLoaded)
        // Waits until the frameLayout becomes visible after the scan.
        waitFor { page.findViewById<View>(R.id.frameLayout).visibility == View.VISIBLE }
        // the storage scan calls back while the tab has no view
        val clean = home.supportFragmentManager.fragments.first { it is CleanFragment } as CleanFragment
        // Detaching removes the tab's view; calling onComplete directly then plays a scan callback
        // that arrives late, and the test passes if it does not throw.
        home.supportFragmentManager.beginTransaction().detach(clean).commitNow()
        clean.onComplete()
    }

    @Test
    fun noGiftWithoutIncentiveVideo() {
        // String.replace changes nothing when the text is not found, so this case depends on
        // defaultPageConfig holding this exact incentive_video text.
        StubServers.pageConfig = StubServers.defaultPageConfig.replace(
            """"incentive_video": {"status": true, "ad_origin": "toutiao_gdt", "ad_percent": "30_70"}""", """"incentive_video": {"status": false}""")
        // With status false the gift button must be GONE.
        assertEquals(View.GONE, tab<CleanFragment>(home(HomeActivity::class.java)).findViewById<View>(R.id.gift).visibility)
    }

    @Test
    fun manageTabTilesOpenTheirScreensWithPermissions() {
        val page = tab<MoreManageFragment>(home(HomeActivity::class.java))
        assertTilesOpen(page, listOf(
            R.id.ll_clean_weChar to WeChatAndQQCleanActivity::class.java, R.id.ll_clean_qq to WeChatAndQQCleanActivity::class.java,
            R.id.ll_clean_video to ShortVideoDesActivity::class.java, R.id.ll_clean_photo to PhotoCleanActivity::class.java,
            R.id.ll_clean_notice to NotificationCleanActivity::class.java, R.id.ll_clean_app to AppActivity2::class.java,
            R.id.ll_manage_video to VideoManagerActivity::class.java, R.id.ll_manage_music to MusicActivity::class.java,
            R.id.ll_manage_photo to PhotoManagerActivity::class.java, R.id.ll_manage_weChar to WeChatFileActivity::class.java,
            R.id.ll_manage_QQ to QQFileActivity::class.java, R.id.ll_manage_doc to DocActivity::class.java,
            R.id.ll_manage_app to AppActivity2::class.java, R.id.ll_manage_install to ApkActivity::class.java,
            R.id.ll_manage_nolongtime to LatelyFileActivity::class.java, R.id.ll_more_hardware to HardWareActivity::class.java,
            R.id.ll_more_battery to BatteryActivity::class.java, R.id.ll_more_net to NetworkSpeedActivity::class.java))
        // The weather and HandleActivity tiles are checked only after location and camera
        // permissions are granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        assertTilesOpen(page, listOf(R.id.ll_more_weather to HomeActivity_w::class.java, R.id.ll_more_chahua to HandleActivity::class.java))
    }
}
