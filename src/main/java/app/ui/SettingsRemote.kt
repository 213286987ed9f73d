package app.ui

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver

/**
 * clearSession needs a Context, while release takes no arguments.
 */
interface SettingsRemote : DefaultLifecycleObserver {
    fun clearSession(context: Context)
    fun release()
}
