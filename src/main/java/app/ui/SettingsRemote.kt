package app.ui

import android.content.Context
import androidx.lifecycle.c_2

/**
 * clearSession needs a Context, while release takes no arguments.
 */
interface SettingsRemote : c_2 {
    fun clearSession(context: Context)
    fun release()
}
