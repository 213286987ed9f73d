/*
 * Receives geofence broadcasts, logs the triggering location and transition, and passes enter and
 * exit transitions to an injected GeofenceController. Injection runs in the constructor, so the
 * controller is set before onReceive reads it. An error event is logged and ends processing. Dwell
 * transitions, unknown transitions and null intents are only logged and reach no controller
 * method.
 */
package com.galdavik.txflexapp.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.context.FlexApplication
import app.geofence.GeofenceController
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.galdavik.txflexapp.logging.Log
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import javax.inject.Inject

class GeofenceBroadcastReceiver : BroadcastReceiver() {
    private val tag = GeofenceBroadcastReceiver::class.java.simpleName

    init {
        // Runs at construction so the lateinit controller field is filled before onReceive uses
        // it; reading it unfilled would throw UninitializedPropertyAccessException.
        FlexApplication.instance.appComponent.inject(this)
    }

    @Inject
    lateinit var geofenceLocationController: GeofenceController

    override fun onReceive(context: Context?, intent: Intent?) {

        Log.d(tag, "onReceive()")

        LogUtility.log(
                LogLevel.LOGLEVEL_ALWAYS, LogType.GEOFENCE,
                "$tag : onReceive() -- start"
        )

        // A null intent gives a null event, and every later step uses safe calls, so only logging
        // happens then.
        val geofencingEvent = if (intent != null) {
            GeofencingEvent.fromIntent(intent)
        } else {
            null
        }

        // Safe calls let this line print "null" for accuracy and coordinates when there is no
        // event or no triggering location.
        LogUtility.log(
                LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
                "$tag : onReceive() -- accuracy: ${geofencingEvent?.triggeringLocation?.accuracy} " +
                        "Lat Long ${geofencingEvent?.triggeringLocation?.latitude}:${geofencingEvent?.triggeringLocation?.longitude}"
        )

        // Returning here means an error event's transition is never dispatched.
        if (geofencingEvent != null && geofencingEvent.hasError()) {
            LogUtility.log(
                    LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
                    "$tag : onReceive() error : {${geofencingEvent.errorCode}}"
            )
            return
        }

        // Log the transition type.
        if (geofencingEvent != null) {
            LogUtility.log(
                    LogLevel.LOGLEVEL_ALWAYS, LogType.GEOFENCE,
                    "$tag : onReceive() Geofence transition type = ${
                        getTransitionTypeName(geofencingEvent.geofenceTransition)
                    }"
            )
        }
        // A null event or a dwell transition matches no branch and does nothing; the !! operators
        // throw NullPointerException if the event lacks a location or geofence list.
        when (geofencingEvent?.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> geofenceLocationController.onEnteringGeofence(geofencingEvent.triggeringLocation!!, geofencingEvent.triggeringGeofences!!)
            Geofence.GEOFENCE_TRANSITION_EXIT -> geofenceLocationController.onExitFromGeofence(geofencingEvent.triggeringGeofences!!)
        }
    }

    /**
     * Gives readable log names; any value other than the three constants, for example -1, yields
     * the TYPE_NOT_DEFINED text.
     */
    fun getTransitionTypeName(type: Int): String {
        return when (type) {
            Geofence.GEOFENCE_TRANSITION_DWELL ->
                "GEOFENCE_TRANSITION_DWELL"
            Geofence.GEOFENCE_TRANSITION_ENTER ->
                "GEOFENCE_TRANSITION_ENTER"
            Geofence.GEOFENCE_TRANSITION_EXIT ->
                "GEOFENCE_TRANSITION_EXIT"
            else -> "Geofence.GEOFENCE_TRANSITION_TYPE_NOT_DEFINED"
        }
    }
}
