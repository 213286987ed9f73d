/*
 * Logs a foreground message when the observed owner starts and a background message when it stops,
 * both at normal level with the UI log type.
 */
package com.galdavik.txflexapp.logging

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LogAppLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        LogUtility.log(
                LogLevel.LOGLEVEL_NORMAL,
                LogType.UI,
                "Application running in Foreground"
        )
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtility.log(
                LogLevel.LOGLEVEL_NORMAL,
                LogType.UI,
                "Application running in Background"
        )
    }
}
