/*
 * Logs battery broadcasts: each received intent's level and scale extras become a percentage,
 * which is logged together with the intent's action.
 */
package com.galdavik.txflexapp.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility

class BatteryLevelReceiver : BroadcastReceiver() {

    private val tag = "BatteryLevelReceiver"

    /**
     * Receives the battery level change event from the system and appends
     * a formatted message to the log.
     */
    override fun onReceive(context: Context?, batteryStatus: Intent?) {
        val stringBuilder = StringBuilder()

        val battPct: Float? = batteryStatus?.let {
            var batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Level is multiplied by 100 before the float division, so level 37 on scale 50 gives
            // 3700 / 50.0 = 74.0.
            batteryLevel = batteryLevel * 100
            batteryLevel / batteryScale.toFloat() // Battery %
        }

        // A null intent logs nothing.
        batteryStatus?.let {
            stringBuilder.append("Action = ${batteryStatus.action}, ")
            stringBuilder.append("Battery percent = $battPct%")
            LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, stringBuilder.toString())
        }
    }
}
