package app.ui

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver

/**
 * A progress dialog tied to a lifecycle: showing needs a Context, dismissing takes no arguments.
 */
interface SettingsRemote : DefaultLifecycleObserver {
    fun showProgressBarDialog(context: Context)
    fun dismissProgressBarDialog()
}
