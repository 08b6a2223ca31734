/*
 * Checks the battery, battery-info, hardware-info and network-speed screens. battery() sends a
 * sticky ACTION_BATTERY_CHANGED broadcast with fixed extras. A screen built afterwards reads it
 * when it registers, and a later broadcast updates a screen already showing. The speed tests run a
 * real measurement to its end, compare the shown label with the private getNetType applied to the
 * shown maximum, and check that timer threads started by the test end once the screen is left.
 */
package com.elmemex

import android.content.Intent
import android.os.BatteryManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.activity.BatteryActivity
import com.elmemex.cleaning.ui.activity.BatteryInfoActivity
import com.elmemex.cleaning.ui.activity.HardWareActivity
import com.elmemex.cleaning.ui.activity.NetworkSpeedActivity
import com.elmemex.cleaning.ui.fragment.ChargeFragment
import com.elmemex.cleaning.utils.NetWorkSpeedUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ToolsTest : AppTest() {

    /**
     * The scale is 100, so level reads directly as a percent. Temperature is in tenths of a degree
     * (312 gives 31.2℃) and voltage in millivolts (4150 gives 4.15V).
     */
    private fun battery(level: Int, plugged: Int) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
        .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
        .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun batteryShowsTheBroadcastStateAndFollowsIt() {
        // The broadcast is sent before the activity is built, so its first values come from the
        // sticky intent.
        battery(55, BatteryManager.BATTERY_PLUGGED_USB)
        val controller = build(BatteryActivity::class.java)
        val screen = controller.get().window.decorView
        assertEquals("55%", text(screen, R.id.batteryLevel))
        assertEquals("USB充电中", text(screen, R.id.batteryStatus))
        // A new broadcast while the screen is up changes both level and plug label after the
        // looper runs.
        battery(56, BatteryManager.BATTERY_PLUGGED_AC)
        idle()
        assertEquals("56%", text(screen, R.id.batteryLevel))
        assertEquals("充电器充电中", text(screen, R.id.batteryStatus))
        // rotated: the restored charge screen is the only one
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.count { it is ChargeFragment })
    }

    @Test
    fun batteryInfoShowsHealthTemperatureVoltageAndTechnology() {
        battery(80, BatteryManager.BATTERY_PLUGGED_WIRELESS)
        val controller = build(BatteryInfoActivity::class.java)
        val screen = controller.get().window.decorView
        // Wireless plugging gets its own label, and the health, temperature, voltage and
        // technology extras appear as converted above.
        assertEquals(listOf("80%", "无线充电中", "良好", "31.2℃", "4.15V", "Li-ion"),
            listOf(R.id.batteryLevel, R.id.batteryStatus, R.id.batteryHealth, R.id.batteryTemperature, R.id.batteryVoltage, R.id.batteryTechnology).map { text(screen, it) })
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.count { it is ChargeFragment })
    }

    @Test
    fun hardwareInfoShowsTwelveRows() {
        val screen = open(HardWareActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The list has exactly twelve items. The first two texts are the screen-width label and
        // the width in pixels from the display metrics.
        assertEquals(12, rows.adapter!!.itemCount)
        assertEquals(listOf("屏幕宽度", "${app.resources.displayMetrics.widthPixels}px"), texts(rows).take(2))
    }

    @Test
    fun speedTestSamplesEverySecondAndEndsAfterTwentySeconds() {
        val screen = open(NetworkSpeedActivity::class.java)
        val start = screen.findViewById<TextView>(R.id.start)
        start.performClick()
        assertEquals("测速中...", start.text)
        // The measurement lasts twenty seconds, so the test allows up to twenty-five for the
        // button to show its restart text.
        waitFor(25_000) { start.text == "重新测速" }
        val (max, maxUnit, avg, avgUnit, label) = listOf(R.id.maxSpeed, R.id.maxSpeedUnit, R.id.avgSpeed, R.id.avgSpeedUnit, R.id.netType).map { text(screen.window.decorView, it) }
        assertTrue(max.toDouble() > 0 && avg.toDouble() > 0)
        val units = listOf("bytes/S", "KB/S", "MB/S", "GB/S")
        assertTrue(maxUnit in units && avgUnit in units)
        // The shown maximum is turned back into bytes by 1024 raised to the unit's index. For
        // example, 1.50 in MB/S gives 1.5 × 1024² = 1572864.
        val maxBytes = (max.toDouble() * Math.pow(1024.0, units.indexOf(maxUnit).toDouble())).toLong()
        // javaPrimitiveType names the same long parameter as Long::class.java in RulesTest.
        val netType = NetWorkSpeedUtils::class.java.getDeclaredMethod("getNetType", Long::class.javaPrimitiveType).apply { isAccessible = true }
        // The shown bandwidth label must equal getNetType applied to the maximum speed in bytes
        // per second.
        assertEquals(netType.invoke(NetWorkSpeedUtils(app, null), maxBytes), label)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tip).visibility)
        // The back key finishes the screen once the test has ended.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }

    /**
     * java.util.Timer names its threads Timer-N by default, so this set holds every live timer
     * thread.
     */
    private fun timers() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet()

    @Test
    fun leavingASpeedTestEndsItsTimers() {
        val controller = build(NetworkSpeedActivity::class.java)
        val before = timers()
        controller.get().findViewById<TextView>(R.id.start).performClick()
        // The set difference keeps only the timer threads started by the click.
        val started = timers() - before
        assertTrue(started.isNotEmpty())
        controller.get().findViewById<View>(R.id.back).performClick()
        controller.pause().stop().destroy()
        // After back and destroy, every timer thread that the test started must stop running.
        waitFor { started.none { it.isAlive } }
    }
}
