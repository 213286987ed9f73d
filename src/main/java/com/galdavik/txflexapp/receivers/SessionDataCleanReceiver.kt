/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.galdavik.txflexapp.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SessionDataCleanReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {}
}
