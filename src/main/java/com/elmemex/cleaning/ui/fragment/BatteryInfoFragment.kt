/*
 * Extends the charge view with health, temperature, voltage and technology, all read from the same
 * battery broadcast in showBattery.
 */
package com.elmemex.cleaning.ui.fragment

import android.content.Intent
import android.os.BatteryManager
import com.elmemex.cleaning.R

/** The battery's charge plus its health, temperature, voltage and technology. */
class BatteryInfoFragment : ChargeFragment() {

    /**
     * This layout must also hold the charge fields, since super.showBattery fills them.
     */
    override fun getLayoutId(): Int = R.layout.frag_battery_info

    override fun showBattery(intent: Intent) {
        super.showBattery(intent)
        val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
        // Health codes without their own string, such as unspecified failure, show as unknown.
        text(R.id.batteryHealth, getString(when (health) {
            BatteryManager.BATTERY_HEALTH_GOOD -> R.string.healthGood
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> R.string.healthOverheat
            BatteryManager.BATTERY_HEALTH_DEAD -> R.string.healthDead
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> R.string.healthOverVoltage
            BatteryManager.BATTERY_HEALTH_COLD -> R.string.healthCold
            else -> R.string.healthUnknown
        }))
        // Reported in tenths of a degree Celsius: 315 shows as 31.5℃.
        text(R.id.batteryTemperature, "${intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0}℃")
        // Reported in millivolts: 4200 shows as 4.2V.
        text(R.id.batteryVoltage, "${intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0}V")
        text(R.id.batteryTechnology, intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "")
    }
}
