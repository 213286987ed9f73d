/*
 * Defines the contract for registering and removing geofences, supplying the broadcast
 * PendingIntent that receives their events, and tracking enter and exit transitions.
 */
package app.geofence

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import android.app.PendingIntent
import android.location.Location
import app.region.GeofenceRegion
import java.util.Hashtable

interface GeofenceController {
    fun addGeofence(geofenceRegion: GeofenceRegion, initialTrigger: Int = GeofencingRequest.INITIAL_TRIGGER_ENTER)
    fun removeGeofencesById(geofenceIds: List<String>)
    fun getPendingIntent(): PendingIntent?
    val detectedGeofences: LinkedHashMap<String, Hashtable<Geofence, String>>
    fun removeGeofencesByIntent(pendingIntent: PendingIntent?)
    fun onEnteringGeofence(currentLocation: Location, geofences: List<Geofence>)
    fun onExitFromGeofence(geofences: List<Geofence>)

}
