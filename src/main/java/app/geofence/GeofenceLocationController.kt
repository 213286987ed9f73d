/*
 * Registers geofences with the Play services geofencing client and keeps two in-memory records:
 * ids whose registration succeeded, and entered geofences keyed by request id. All registrations
 * share one cached broadcast PendingIntent, which addGeofence obtains through getPendingIntent.
 * Enter events add entries marked as not sent and pass their ids to the planning controller. Exit
 * events schedule an action for each id's planning id and then drop the detected entry. Ids are
 * matched by the full request id or by the part before '$', so one planning id can cover several
 * registrations.
 */
package app.geofence

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import app.util.AlarmUtils
import app.util.TimeUtility
import app.context.FlexApplication
import com.google.android.gms.tasks.Task
import androidx.core.content.ContextCompat
import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import com.google.android.gms.common.api.ApiException
import com.galdavik.txflexapp.geofence.GeofenceBroadcastReceiver
import com.galdavik.txflexapp.logging.Log
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import app.region.GeofenceRegion
import java.util.Hashtable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class GeofenceLocationController(base: Context): ContextWrapper(base), GeofenceController {

    init{
        // Runs before the later property initializers and fills geofencePlanningControllerSA;
        // enter and exit handling dereference that lateinit field, so they fail if injection did
        // not set it.
        FlexApplication.instance.appComponent.inject(this)
    }

    lateinit var geofencePlanningControllerSA : GeofencePlanningController

    private val TAG = GeofenceLocationController::class.java.simpleName

    /**
     * Passed to PendingIntent.getBroadcast together with the receiver intent to identify the
     * single broadcast used for every geofence.
     */
    val requestCode = 92322

    var geofencingClient = LocationServices.getGeofencingClient(this)

    private var pendingIntent: PendingIntent? = null

    /**
     * A repeated enter for the same request id replaces the value but keeps the key's original
     * insertion position.
     */
    override val detectedGeofences = LinkedHashMap<String, Hashtable<Geofence, String>>()
    /**
     * Holds only ids whose registration the client confirmed; failed or permission-blocked
     * requests never appear here.
     */
    val activeGeofenceIds = HashSet<String>()

    override fun addGeofence(geofenceRegion: GeofenceRegion, initialTrigger: Int) {

        // One request per region; with the default INITIAL_TRIGGER_ENTER an enter event fires at
        // once if the device is already inside the region.
        val geofencingRequest = buildGeofencingRequest(geofenceRegion, initialTrigger)

        LogUtility.log(
            LogLevel.LOGLEVEL_NORMAL,
            LogType.GEOFENCE,
            "$TAG, addGeofence() geofencingRequest : $geofencingRequest"
        )

        // Without fine location permission nothing is registered and no callback runs, so the id
        // stays out of activeGeofenceIds.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            LogUtility.log(
                LogLevel.LOGLEVEL_NORMAL,
                LogType.GEOFENCE,
                "$TAG, addGeofence() --> geofence not created permission not granted ACCESS_FINE_LOCATION, Geofence = {$geofenceRegion}"
            )
            return
        }


        // If no PendingIntent comes back, the let block is skipped and nothing is registered or
        // logged.
        getPendingIntent()?.let{ intent ->
            val task: Task<Void> = geofencingClient.addGeofences(
                geofencingRequest, intent
            )

            task.addOnSuccessListener {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
                    "$TAG, addGeofence() --> geofence added successfully " + geofenceRegion)
                // Recorded asynchronously, so a removeGeofencesById call made before this callback
                // runs will not find the id.
                activeGeofenceIds.add(geofenceRegion.geoId)
            }

            task.addOnFailureListener { e ->
                LogUtility.log(
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.GEOFENCE,
                    "$TAG, addGeofence() --> geofence creation failed for geoId = ${geofenceRegion.geoId}, error detail = ${describeError(e)}"
                )
            }
        }

    }

    /**
     * Gives names for three geofence status codes and the numeric code for other API errors; any
     * other exception is described by its full stack trace.
     */
    private fun describeError(e: Exception): String {
        if (e is ApiException) {
            return when (e.statusCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> "GEOFENCE_NOT_AVAILABLE"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> "GEOFENCE_TOO_MANY_GEOFENCES"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> "GEOFENCE_TOO_MANY_PENDING_INTENTS"
                else -> "Error code ${e.statusCode}"
            }
        }
        return Log.getStackTraceString(e)!!
    }

    private fun buildGeofencingRequest(geofenceRegion: GeofenceRegion, initialTrigger: Int) : GeofencingRequest{
        return GeofencingRequest.Builder()
            .addGeofence(geofenceRegion.geofence)
            .setInitialTrigger(initialTrigger)
            .build()
    }

    /**
     * Works in two passes over the same ids, first client registrations and then detected entries.
     * Example: ids ["1234"] with active {"1234$1", "1234$2", "99"} removes both 1234 ids from the
     * client and leaves "99".
     */
    override fun removeGeofencesById(geofenceIds: List<String>) {
        Log.i(TAG,"removeGeofencesById() --> start")
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL,
            LogType.GEOFENCE, "${TAG}, removeGeofencesById() -- start, size = ${geofenceIds.size}")

        // geoClient
        for (geofenceId in geofenceIds) {
            // Matching is by the full id or by the planning id before '$', so one planning id
            // removes every active id registered for it.
            val removeList = activeGeofenceIds.filter { it == geofenceId || it.substringBefore('$') == geofenceId }
            if (removeList.isNotEmpty()) {
                // Removal is requested without waiting for its result; the local set is updated
                // immediately either way.
                geofencingClient.removeGeofences(removeList)
                activeGeofenceIds.removeAll(removeList)
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL,
                    LogType.GEOFENCE,
                    "$TAG, removeGeofencesById(), geofences removed from geoclient $removeList")
            }
        }
        // object list
        for (eweGeofenceId in geofenceIds) {
            // Removes the detected entries for each id with the same matching used for active ids.
            val entriesWithIdToRemove =
                detectedGeofences.filter { (key, _) -> key == eweGeofenceId || key.substringBefore('$') == eweGeofenceId }
            // Matches are collected into a new map first, so detectedGeofences is not modified
            // while it is being iterated.
            for (entry in entriesWithIdToRemove) {
                removeDetectedGeofence(entry.key)
            }

        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$TAG, removeGeofencesById() -- end ")
    }


    /**
     * Creates the broadcast once and reuses it afterwards; FLAG_MUTABLE lets the location service
     * add the event data to the delivered intent, and FLAG_UPDATE_CURRENT updates an existing
     * matching PendingIntent.
     */
    override fun getPendingIntent(): PendingIntent? {
        val intent = if(pendingIntent!=null){
            pendingIntent
        }else{
            val geofenceIntent = Intent(this, GeofenceBroadcastReceiver::class.java)
            PendingIntent.getBroadcast(this@GeofenceLocationController,
                requestCode, geofenceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        }
        pendingIntent = intent
        return intent
    }


    /**
     * The argument must not be null. Both local records are cleared right after the client is
     * asked to remove everything registered with that intent, without waiting for the result.
     */
    override fun removeGeofencesByIntent(pendingIntent: PendingIntent?){
        geofencingClient.removeGeofences(pendingIntent!!)

        detectedGeofences.clear()
        activeGeofenceIds.clear()

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$TAG, removeGeofencesByIntent()")
    }

    /**
     * Each event becomes a one-entry Hashtable marked NOT_SENT; entries are stored under their
     * request id and reported to the planning controller in list order.
     */
    override fun onEnteringGeofence(currentLocation: Location, geofences: List<Geofence>) {
        Log.i(TAG, "onEnteringGeofence() -- start")
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
            "$TAG, onEnteringGeofence() -- start, count = ${geofences.size}")
        //create list with geofences and their send status
        val geofencesToSend = ArrayList<Hashtable<Geofence, String>>()
        for (geofence in geofences) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
                        "${TAG}, Geofence event for ${geofence.requestId} = GEOFENCE_TRANSITION_ENTER")
            val hashtable = Hashtable<Geofence, String>(1)
            hashtable[geofence] = "NOT_SENT"
            geofencesToSend.add(hashtable)
        }

        //Add the pending geofence events to the detectedGeofences list
        for ( h in geofencesToSend) {
            // Reads the single key back from the one-entry table to get its request id.
            detectedGeofences[h.keys().nextElement().requestId] = h
            geofencePlanningControllerSA.addGeofenceId(h.keys().nextElement().requestId)
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$TAG, onEnteringGeofence() -- end")
    }

    /**
     * SupervisorJob keeps the scope usable after one launched job fails; Dispatchers.Main runs
     * exit handling on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onExitFromGeofence(geofences: List<Geofence>) {
        Log.i(TAG, "onExitFromGeofence() -- start")
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "onExitFromGeofence() size = ${geofences.size}")

        // Ids are copied out before launching, so the coroutine works only on plain strings.
        val idsList = ArrayList<String>()
        for (exitingGeofence in geofences) {
            idsList.add(exitingGeofence.requestId)
        }
        // Runs later on the main thread, so the end log below is normally written before any
        // action is scheduled.
        scope.launch {
            for (geofenceId in idsList) {
                LogUtility.log(
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.GEOFENCE,
                    "Geofence event for $geofenceId = GEOFENCE_TRANSITION_EXIT"
                )
                //report every exited geofence to the planning controller
                val planningId = geofenceId.substringBefore('$').toLong()
                val actionUnixTime = TimeUtility.getSecondsSince2000Synced()
                // Planning id type and action id are fixed values; the synced time is read once
                // for each exited id.
                geofencePlanningControllerSA.scheduleAction(planningId = planningId, planningIdType = 1, actionId = 48L, actionUnixTime = actionUnixTime)
                // Only the detected entry is dropped; the client registration and
                // activeGeofenceIds are left as they are.
                removeExitedGeofence(geofenceId)
            }
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "onExitFromGeofence() -- end")

    }
    private fun removeExitedGeofence(exitedGeofence: String) {
        removeDetectedGeofence(exitedGeofence)
    }

    /**
     * Removing a key that is absent changes nothing, but the update is still logged.
     */
    private fun removeDetectedGeofence(exitedGeofence: String) {
        detectedGeofences.remove(exitedGeofence)
        LogUtility.log(
            LogLevel.LOGLEVEL_NORMAL,
            LogType.GEOFENCE,
            "removeGeofenceFromDetectedGeofences(), detected geofence collection updated (removed key = $exitedGeofence)"
        )
    }

}
