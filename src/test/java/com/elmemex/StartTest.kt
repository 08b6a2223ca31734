/*
 * Covers app start-up. It checks the consent dialog on first launch, declining it, the links
 * inside its text, the ad splash shown when the app returns to the foreground, and a start with
 * the configuration server unreachable. Consent is stored in SPUtil under AgreementDialog.key, and
 * a second launch skips the dialog because of that entry. ForegroundObserver.hideAd and
 * BaseApplication.isFromStart are shared statics, so tests set hideAd before resuming and check it
 * afterwards.
 */
package com.elmemex

import android.view.KeyEvent
import android.widget.TextView
import com.elmemex.ad.SplashActivityAD
import com.elmemex.base.AgreementContentActivity
import com.elmemex.base.AgreementDialog
import com.elmemex.base.BaseApplication
import com.elmemex.base.R
import com.elmemex.base.baseclass.ForegroundObserver
import com.elmemex.base.util.SPUtil
import com.elmemex.cleaning.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun firstStartAsksConsentThenHomeAndNextStartSkipsIt() {
        val splash = launcher().get()
        // On a first launch the consent dialog is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.yes).performClick()
        waitFor { splash.isFinishing }
        // Agreeing stores the consent flag that later launches read.
        assertTrue(SPUtil.getInstance().getBoolean(AgreementDialog.key))
        // the page configuration was fetched and stored under each page's key
        assertTrue(SPUtil.getInstance().getString("home_page")!!.contains("tuijian_screen"))
        follow(HomeActivity::class.java)

        // Clearing the dialog record means the null check below only sees dialogs from the second
        // launch.
        ShadowDialog.reset()
        val again = launcher().get()
        assertNull(ShadowDialog.getLatestDialog())
        waitFor { again.isFinishing }
        follow(HomeActivity::class.java)
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = launcher().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.no).performClick()
        // Declining finishes the splash at once, stores no consent and starts no other activity.
        assertTrue(splash.isFinishing)
        assertFalse(SPUtil.getInstance().getBoolean(AgreementDialog.key))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun agreementLinksOpenTheTerms() {
        launcher()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agreementContent)
        val spans = (content.text as android.text.Spanned).getSpans(0, content.text.length, android.text.style.ClickableSpan::class.java)
        // The second ClickableSpan in the consent text is the privacy link, as the yingsi flag
        // below shows.
        spans[1].onClick(content)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("yingsi", intent.getStringExtra("agreement_flag"))
        val terms = open(AgreementContentActivity::class.java, intent)
        // The terms screen shows the privacyPolicyContent string resource in full.
        assertEquals(terms.getString(R.string.privacyPolicyContent), terms.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun comingBackShowsTheAdSplashWhichClosesAfterTenSeconds() {
        val controller = build(HomeActivity::class.java)
        // pause().stop() followed by restart().resume() plays going to the background and coming
        // back.
        controller.pause().stop()
        ForegroundObserver.hideAd = false
        // With hideAd false, the return opens SplashActivityAD and marks
        // BaseApplication.isFromStart.
        controller.restart().resume()
        val splashAd = follow(SplashActivityAD::class.java)
        assertTrue(BaseApplication.isFromStart)
        // The back key is consumed (onKeyDown returns true) and does not close the ad splash.
        assertTrue(splashAd.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splashAd.isFinishing)
        // The close timer runs on the wall clock, so the test really sleeps ten and a half
        // seconds, half a second past the limit, before running queued main-thread work.
        Thread.sleep(10_500)
        idle()
        assertTrue(splashAd.isFinishing)
    }

    @Test
    fun noAdSplashOverTheStart() {
        val start = launcher()
        start.pause().stop()
        // Leaving and returning to the launcher screen itself starts no ad splash.
        start.restart().resume()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun noAdSplashAfterTheAppsOwnAdScreen() {
        val home = build(HomeActivity::class.java)
        // hideAd true suppresses one ad splash, and the return resets it to false, so it covers a
        // single trip only.
        ForegroundObserver.hideAd = true
        home.pause().stop()
        home.restart().resume()
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(ForegroundObserver.hideAd)
    }

    @Test
    fun homeOpensWithoutConfigurationWhenTheServerIsDown() {
        val server = System.getProperty("config.server.url")
        // Port 1 has nothing listening, so the configuration request fails. The old value is
        // restored in finally for later tests.
        System.setProperty("config.server.url", "http://localhost:1/")
        try {
            home(HomeActivity::class.java)
            // With the fetch failed, home still opens and no page configuration is stored.
            assertNull(SPUtil.getInstance().getString("home_page"))
        } finally {
            System.setProperty("config.server.url", server)
        }
    }
}
