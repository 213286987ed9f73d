/*
 * Receives activity recognition broadcasts, logs the most probable activity and passes it to
 * DetectedActivityProcessor; the companion builds one broadcast PendingIntent aimed at this
 * receiver, which getPendingIntent returns.
 */
package com.galdavik.txflexapp.triptracking.recognition

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.context.FlexApplication
import com.google.android.gms.location.ActivityRecognitionResult
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import tracking.DetectedActivityProcessor

class ActivityRecognitionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // Analyzes Google activity recognition API results here.
            val activityRecognitionResult = if (ActivityRecognitionResult.hasResult(intent)) intent else null
            activityRecognitionResult?.let {
                val result = ActivityRecognitionResult.extractResult(intent)
                LogUtility.log(
                    "ActivityRecognitionTransitionReceiver",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.TRIP_TRACKING,
                    "Google api found most probable activities: ${result?.mostProbableActivity}"
                )
                result?.let {
                    DetectedActivityProcessor.process(it.mostProbableActivity)
                }
            }
        }
    }

    companion object {
        /**
         * Companion values are created once, when the class is initialized, so
         * FlexApplication.getAppContext() must already return a context then.
         */
        private val launchIntent = Intent(
            FlexApplication.getAppContext(),
            ActivityRecognitionReceiver::class.java,
        ).apply {
            action = "com.galdavik.txflexapp.solo.ACTION_ACTIVITY_RECOGNITION"
        }

        /**
         * FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras;
         * FLAG_MUTABLE lets the sender add the result.
         */
        private val pendingIntent : PendingIntent =  PendingIntent.getBroadcast(
            FlexApplication.getAppContext(),
            0,
            launchIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        @JvmStatic
        fun getPendingIntent(): PendingIntent {
            return pendingIntent
        }
    }
}
