package com.galdavik.txflexapp.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility

class PowerConnectionReceiver : BroadcastReceiver() {

    private val tag = "PowerConnectionReceiver"

    /**
     * Receives the power connection event from the system and logs whether the
     * device is charging together with the battery level.
     */
    override fun onReceive(context: Context?, batteryStatus: Intent?) {
        // A null intent logs nothing.
        batteryStatus?.let {
            // Get battery level
            val batteryManager = context!!.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // The level comes from the system service, not from the intent extras.
            val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // Decide if the power is connected or disconnected
            val isCharging = Intent.ACTION_POWER_CONNECTED == batteryStatus.action
            LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Charging = $isCharging, Battery level = $batteryLevel%")
        }
    }
}
