/*
 * Shows the battery's level and charging state from the system battery broadcast while started;
 * subclasses add fields by overriding showBattery and writing through text.
 */
package com.elmemex.cleaning.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.widget.TextView
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.cleaning.R

/** The battery's charge and how it charges, from the system's battery broadcast while shown. */
open class ChargeFragment : BaseFragment() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts can arrive while no view exists, and text would then throw via
            // requireView.
            if (view != null) showBattery(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_charge

    override fun onStart() {
        super.onStart()
        // the broadcast is sticky: registering returns the current state
        requireContext().registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { showBattery(it) }
    }

    override fun onStop() {
        super.onStop()
        // Matches onStart's registration, so the receiver only listens while started.
        requireContext().unregisterReceiver(receiver)
    }

    protected fun text(id: Int, value: String) {
        requireView().findViewById<TextView>(id).text = value
    }

    protected open fun showBattery(intent: Intent) {
        // Scale is forced to at least 1 so the division is never by zero; integer math truncates,
        // so level 1 of scale 3 shows 33%.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        text(R.id.batteryLevel, "$level%")
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        // Order matters: full wins, any non-charging status reads as discharging, and a charging
        // battery is labelled by plug, with any plug other than USB or wireless shown as AC.
        text(R.id.batteryStatus, getString(when {
            status == BatteryManager.BATTERY_STATUS_FULL -> R.string.batteryFull
            status != BatteryManager.BATTERY_STATUS_CHARGING -> R.string.batteryDischarging
            plugged == BatteryManager.BATTERY_PLUGGED_USB -> R.string.batteryChargingUsb
            plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS -> R.string.batteryChargingWireless
            else -> R.string.batteryChargingAc
        }))
    }
}
