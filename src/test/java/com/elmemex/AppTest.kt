package com.elmemex

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elmemex.ad.SplashActivity
import com.elmemex.base.AgreementDialog
import com.elmemex.base.util.SPUtil
import com.elmemex.stubs.ShadowTrafficStats
import com.elmemex.stubs.StubServers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Runs the app from its launcher with the stand-in servers up (and the device's traffic counter on them). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTrafficStats::class])
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    private val screens = mutableListOf<ActivityController<*>>()

    /** Closes the screens a test opened, as leaving the app would: none outlives its test. */
    @After
    fun closeScreens() {
        screens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    fun <T : Activity> build(cls: Class<T>, intent: Intent? = Intent(app, cls)) = Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup()

    @Before
    fun startServers() {
        StubServers.start()
        StubServers.pageConfig = StubServers.defaultPageConfig
        StubServers.settingLinks = StubServers.defaultSettingLinks
        // FileProvider keeps its roots across tests, and each test has its own storage folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock too, until the condition holds (background work posts back to it). */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun launcher(): ActivityController<SplashActivity> =
        build(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))

    /** The next screen the app starts, waited for. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The next screen the app started, launched as the system would. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val intent = nextStarted()
        check(intent.component?.className == cls.name) { "started $intent" }
        return build(cls, intent).get()
    }

    /** Starts the app with consent kept, follows it to the home screen. */
    fun <T : Activity> home(cls: Class<T>): T {
        SPUtil.getInstance().putBoolean(AgreementDialog.key, true)
        val splash = launcher().get()
        waitFor { splash.isFinishing }
        return follow(cls)
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T = build(cls, intent).get()

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
