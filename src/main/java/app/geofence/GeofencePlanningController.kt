/*
 * Planning controller contract that adds a Context hook, intake of geofence ids and a suspending
 * scheduling call on top of GeofencePlanning.
 */
package app.geofence

import android.content.Context
import app.control.GeofencePlanning

interface GeofencePlanningController: GeofencePlanning {

    fun attachContext(context: Context)
    /**
     * Receives each entered geofence request id.
     */
    fun addGeofenceId(geoId: String)

    /**
     * Schedules an action for a planning at the given time.
     */
    suspend fun scheduleAction(planningId: Long, planningIdType: Int, actionId: Long, actionUnixTime: Long)
}
