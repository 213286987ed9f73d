package com.galdavik.txflexapp.geofence.controllers

import dagger.Lazy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import activity.DrivingStateHistory

import app.control.GeofencePlanningControllerImpl
import app.dispatch.model.Holder
import app.dispatch.model.Wrapper
import app.enums.LocationLevel
import app.enums.StopStatus
import app.flexconfig.AtWorkConfig
import app.flexconfig.GeneralConfig
import app.barcode.BarcodeRecord
import app.barcode.FormOption
import config.flags.FeedbackStore
import app.instructionset.InstructionSetApi
import app.planning.PlanningRepository
import app.planning2.PlanningConfig
import app.planning3.Place
import popup.PopupHandler
import app.uievent.DelayedAction
import app.uievent.TripRegistrationEvent
import app.util.SharedPreferencesUtility
import app.util.TimeUtility
import app.util2.ObjectCache
import app.sync.PlanningSyncEvent
import app.region.GeofenceRegion
import app.geofence.GeofenceController
import app.geofence.GeofencePlanningController2
import io.reactivex.Single
import app.cache2.Storage

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.galdavik.txflexapp.FlexStandaloneApp
import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.logging.Log
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import com.galdavik.txflexapp.login.models.pojo.Vehicle
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Creates and removes the geofences of planning items and sends planning consultations
 * when a geofence is entered.
 */
class GeofencePlanningControllerSA(private val planningCommunicationSender: Lazy<PlanningCommunicationPort>,
                                   storage: Storage,
                                   private val planningController: Lazy<PlanningRepository>,
                                   private val popupController: Lazy<PopupHandler>,
                                   private val instructionsetController: Lazy<InstructionSetApi>,
                                   private val geofenceLocationController: Lazy<GeofenceController>,
                                   private val activityController: Lazy<FeedbackStore>) : GeofencePlanningControllerImpl(), GeofencePlanningController2 {


    private val logTag = GeofencePlanningControllerSA::class.java.simpleName
    private var storageHelper: ObjectCache = ObjectCache(storage)
    private val coroutineScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
    private fun onTripItemStatusUpdated(tripId: Long, planningStatus: StopStatus?) {
        // A null status means the event did not carry one, so the stored trip status is used
        // instead.
        val tripStatus = planningStatus ?: planningController.get().getTripById(tripId).externalStatus

        val planningList = planningController.get().getPlanningsByTrip(tripId)

        // All stops are finished, the trip is finished or paused: remove all geofences
        if (StopStatus.isTerminal(tripStatus) || StopStatus.PAUSED==tripStatus) {
            // When the trip ends or pauses, the alarm is stopped only if one of the trip's places
            // is the stored geofence place.
            val locationId=     getGeofencePlaceId(FlexStandaloneApp.getAppContext())
            val finishedStopList=planningList.filter {  it.placeId == locationId }
            if(finishedStopList.isNotEmpty()){
                stopAlarm(FlexStandaloneApp.getAppContext())
            }

            // Geofences are removed by plain place id. Ids added by addGeofenceRegion carry a "$n"
            // suffix, so removeGeofencesById is expected to resolve them.
            val geofenceList = planningList.map {
                it.placeId.toString()
            }


            Log.i(logTag, "Geofences removed for Trip = $tripId")
            geofenceLocationController.get().removeGeofencesById(geofenceList)
            return
        }

        // The trip is started: we can create geofences
        // Start with unfinished planning
        var unfinishedStopList = planningList.filter { !StopStatus.isTerminal(it.externalStatus) }

        // Feature activated: only add the first geofence
        if (GeneralConfig.getInstance().isEnabledFor(LocationLevel.PLACE)) {
            // No geofence is added when every stop of the trip is terminal.
            val planningData = unfinishedStopList.firstOrNull() ?: return
            val isCustomerSetting = isCustomerSettingEnabled(planningData.placeId)

            Log.i(logTag, "onTripItemStatusUpdated() Secure planning :: create geofence status is $isCustomerSetting")
            if (isCustomerSetting) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onTripItemStatusUpdated() Secure planning- addGeofenceRegion")
                addGeofenceRegion(planningData.placeId, planningData.planningConfig)
            }
            // Feature disabled : add all geofences
        } else {
            // Without the feature, every unfinished stop that has the customer setting gets its
            // geofences at once.
            unfinishedStopList.filter {
                isCustomerSettingEnabled(it.placeId)
            }.forEach {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onTripItemStatusUpdated() Secure planning disabled - addGeofenceRegion")
                addGeofenceRegion(it.placeId, it.planningConfig)
            }
        }
    }


    fun triggerStartPlanningPopup(name: String, u: Long) {
        val appContext = FlexStandaloneApp.getAppContext()
        // The popup record uses id -1 and takes the place name and place id as its two answer
        // options, numbered 1 and 2.
        val id = -1L
        val title = appContext.getString(R.string.popup_geofence_planning_started)
        val message = appContext.getString(R.string.popup_geofence_planning_started_msg)
        val answerFormOption = listOf(
            FormOption(1L, name),
            FormOption(2L, u.toString())
        )
        val barcodeBeans = BarcodeRecord(id, title, message, 1, 89L, 8L, answerFormOption)
        val handler = Handler(Looper.getMainLooper())
        // The popup is posted to the main looper after 100 ms. Callers may be on background
        // threads, such as the BACKGROUND event bus thread or the coroutine scope.
        handler.postDelayed({
            popupController.get().handleNewPopup(barcodeBeans)
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag : triggerStartPlanningPopup(), popup event triggered for id $u")
        }, 100)
    }

    override fun addGeofenceId(geoId: String) {
        // The start popup is shown only when the vehicle is standing still. The activity check
        // below runs whatever the drive state is.
        if (SharedPreferencesUtility.getCurrentDriveState() == "STANDSTILL") {
            // toLong() throws if the text before '$' is not numeric.
            val planningId = geoId.substringBefore('$').toLong()
            val planningData = planningController.get().getPlanningById(planningId)
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
                "$logTag  inside verifyCurrentActivityOnEnteringGeozone()" +
                        " - call triggerStartPlanningPopup for geoId = $geoId" +
                        "  Place Name:  ${planningData.label} , Place Id: ${planningData.placeId} , " +
                        "Current State = STANDSTILL")
            triggerStartPlanningPopup(planningData.label, planningData.placeId)

        }
        val ignoreInstruction = AtWorkConfig.getInstance().isFeature12Enabled()
        val currentActivity =activityController.get().getCurrentEntry()
        if (currentActivity != null && (2 == currentActivity.getId() || ignoreInstruction)) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag verifyCurrentActivityOnEnteringGeozone() for geoId = $geoId")
            var input =Holder( currentActivity)
            if (ignoreInstruction) {
                // With the check ignored, the event is rebuilt with the current synced time. The
                // consultation then carries the time of entering, not the activity's original
                // start time.
                input= Holder( DrivingStateHistory (currentActivity.getId(),            TimeUtility.getSecondsSince2000Synced(),
                        currentActivity.getRelatedPlanningId()))
            }
            onActivityStartedEvent(input)
        }
    }

    /**
     * Sends a planning consultation for the given planning when consultation is enabled for it.
     */
    override suspend fun scheduleAction(planningId: Long, planningIdType: Int, actionId: Long, actionUnixTime: Long) {
        // Parse config to check for consultation

        val isConsultationEnabled = hasPlanningConsultationEnabled(planningId)
        if (!isConsultationEnabled) {
            Log.i(logTag, "hasPlanningConsultationEnabled() return false for planning Id = $planningId" +
                    ", planning level = $planningIdType")
            return
        }

        // blockingGet waits for the stored vehicle on the calling thread.
        val vehicle = Single.fromObservable(storageHelper.getByClass(Vehicle::class.java)).blockingGet()

        planningCommunicationSender.get().startConsultation(vehicle.vehicleId, planningId, planningIdType.toByte(), actionId, actionUnixTime)
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag, sendPlanningConsultation() planningId = $planningId, actionId = $actionId")
    }

    override fun attachContext(context: Context) {
        // Clear all planning/geofence setup
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, " $logTag, clearGeofenceDetails()")
        stopAlarm(context)
        // This removes every geofence registered with the controller's pending intent, not only
        // those of one trip.
        geofenceLocationController.get().removeGeofencesByIntent(geofenceLocationController.get().getPendingIntent())

    }

    @Subscribe
    fun onActivityStartedEvent(event: Holder) {

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, logTag + "onActivityStartedEvent() = " + event.getItem())
        val geofenceList =  geofenceLocationController.get().detectedGeofences

        if (geofenceList.isNotEmpty()) {
            // Activity id 2 passes the check, and so does any activity when the activity check is
            // ignored. The same rule is used in addGeofenceId.
            if (2 == event.getItem().getId() || AtWorkConfig.getInstance().isFeature12Enabled()) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag : onActivityStartedEvent() = " + event.getItem())

                   // The consultation is sent on the IO scope. It is a suspend call and reads the
                   // vehicle with a blocking get, so it must not run on the event bus thread.
                   coroutineScope.launch {
                      // The last key of the detected map is treated as the current geofence. Which
                      // key that is depends on the ordering of the map that getDetectedGeofences
                      // returns.
                      val    geoId = geofenceList.keys.last()
                       // This takes the first entry of the inner map as the current geofence. It
                       // throws NoSuchElementException if that map is empty, and the !! throws if
                       // the key is gone.
                       val currentGeo = geofenceList[geoId]!!.entries.iterator().next().key
                       LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag :Cuurent Geofence" + currentGeo + "planning Id " + geoId)

                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag : onActivityStartedEvent() = " + event.getItem()+" "+geofenceList[geoId]!!.get(currentGeo))
                    // Only the value "NOT_SENT" lets a consultation go out. After sending, the
                    // entry is set to "SENT", so a later activity event for the same geofence is
                    // dropped here.
                    if ("NOT_SENT" != geofenceList[geoId]!!.get(currentGeo)) {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag Planning consultation is already sent for enter geofence, planningId = $geoId")
                        return@launch
                    }
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag Planning consultation is sending for enter geofence, planningId = $geoId")
                    // The detected key has the form "<planningId>$<index>", so "42$2" yields
                    // planning 42. toLong() throws if the part before '$' is not numeric.
                    val planningId = geoId.substringBefore('$').toLong()
                    val unixTime = event.getItem().getStartTime()
                    scheduleAction(planningId, 1, 47, unixTime)
                    // The mark is written only after scheduleAction returns. If that
                    // call throws, the entry stays "NOT_SENT" and a later event tries again.
                    geofenceList[geoId]!!.put(currentGeo,"SENT")
                }
                return
            }
        }
        // Nothing detected or not working
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag" + "geofences data = " + geofenceList.size + " or activity is " + event.getItem().getId())

    }

    public override fun onDrivestateEvent(event: Wrapper) {
        super.onDrivestateEvent(event)

        if ("STOPPING" == event.getInner().name ) {
            val geofenceList = geofenceLocationController.get().detectedGeofences

            if (geofenceList.isEmpty()) {
                Log.i(logTag, "geofences data = " + geofenceList.size)
                return
            }
            val geoId = geofenceList.keys.last()
            val planningId = geoId.substringBefore('$').toLong()
            val planningData = planningController.get().getPlanningById(planningId)
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE,
                "$logTag  inside onDrivestateEvent()- call" +
                        " triggerStartPlanningPopup for Planning Id = ${geoId.substringBefore('$').toLong()}" +
                        "  Place Name:  ${planningData.label} , Place Id: ${planningData.placeId} , " +
                        "Current Activity = ${event.getInner().name}")
            triggerStartPlanningPopup(planningData.label, planningData.placeId)


        }
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun onPlanningStatusChangeEvent(event: DelayedAction?) {

        // Case of a trip
        if (LocationLevel.TRIP == event!!.mode) {
            // Add to Geofence controller
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onPlanningStatusChangeEvent - onTripItemStatusUpdated()  - addGeofenceRegion")
            // For trip and place events, delayMillis holds the trip or planning id, not a delay.
            onTripItemStatusUpdated(event.delayMillis, event.option)
        }

        // Case of place
        if (LocationLevel.PLACE == event.mode) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onPlanningStatusChangeEvent - onPlaceItemStatusChanged()  - addGeofenceRegion")
            // A null option falls back to the stored external status of the planning.
            val placeStatus = event.option ?: planningController.get().getPlanningById(event.delayMillis).externalStatus
            onPlaceItemStatusChanged(event.delayMillis, placeStatus)
        }
    }


    @Subscribe
    @Throws(InterruptedException::class)
    fun onPlanningSyncEventTriggered(event: PlanningSyncEvent) {

        // runBlocking holds the posting thread until the trip and all stand-alone places have been
        // processed.
        runBlocking(Dispatchers.Default) {
            launch {
                // Add the current trip to the Geofence controller
                val currentTrip = planningController.get().getCurrentTrip()
                if (currentTrip != null) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onPlanningSyncEventTriggered - onPlaceItemStatusChanged()  - addGeofenceRegion")
                    onTripItemStatusUpdated(currentTrip.tripId, currentTrip.externalStatus)
                }
                // Add to Geofence controller

                val unfinishedStopList = planningController.get().getUnfinishedPlannings()?.filter { it.parentId<=0}
                unfinishedStopList?.forEach {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onPlanningSyncEventTriggered - onPlaceItemStatusChanged()  - addGeofenceRegion")
                    onPlaceItemStatusChanged(it.placeId, it.externalStatus)
                }
            }
        }

    }

    @Subscribe
    fun onTripRegistrationStartedEvent(tripRegistrationStartedEvent: TripRegistrationEvent) {
        // Events without a trip are ignored.
        if (tripRegistrationStartedEvent.getPlanningItem() == null) return

        var status: StopStatus? = null
        val eventCode = tripRegistrationStartedEvent.getActionId()

        // Update trip status
        when (eventCode) {
            // The activity code is compared in order with the trip's sequence, priority and pause
            // codes, and the first match sets the status. With no match the status stays null, and
            // onTripItemStatusUpdated then reads the stored trip status.
            tripRegistrationStartedEvent.getPlanningItem().getSequence() -> status = StopStatus.STARTED
            tripRegistrationStartedEvent.getPlanningItem().getPriority() -> status = StopStatus.FINISHED
            instructionsetController.get().getVersion() -> status = StopStatus.PAUSED
        }
        onTripItemStatusUpdated(tripRegistrationStartedEvent.getPlanningItem().getTripId(), status)
    }


    private fun addGeofenceRegion(planningId:Long, planningConfig: String) {
        // planningConfig must hold an "AutoPlanning" object with a "Geo" array of {Lat, Lon, Rad}.
        // A missing key throws JSONException, and no geofence after the failing entry is added.
        val geoFenceResources = JSONObject(planningConfig)

        val autoPlanningJSONObject = geoFenceResources.getJSONObject("AutoPlanning")
        val geoJSONArray = autoPlanningJSONObject.getJSONArray("Geo")
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag addGeofenceRegion() - autoPlanningJSONObject : $autoPlanningJSONObject")

        for (i in 0 until geoJSONArray.length()) {
            val indexOfPlace = i + 1
            val geoJSONObject = geoJSONArray.get(i) as JSONObject
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag addGeofenceRegion() - geoJSONObject : $geoJSONObject")
            // Geofence ids take the form "<planningId>$<n>", where n is the 1-based position in
            // the "Geo" array, so planning 42 with two areas gets "42$1" and "42$2". The id
            // parsers take the text before '$' as the planning id.
            val geofenceId = "$planningId\$$indexOfPlace"
            val geoPlace = GeofenceRegion(geofenceId, geoJSONObject.getDouble("Lat"), geoJSONObject.getDouble("Lon"), geoJSONObject.getInt(
                    "Rad"))
            geofenceLocationController.get().addGeofence(geoPlace)
        }
    }

    private fun findFirstUnfinishedPlace(stoppedPlaceItem: Place): Place? {
        val unfinishedStopList: Place?
        val tripId = stoppedPlaceItem.parentId
        // A positive parentId is the trip id. The next place is then looked for within that trip;
        // otherwise it is looked for among stand-alone places.
        if (tripId > 0) {
            val newAssignments = planningController.get().getPlanningsByTrip(stoppedPlaceItem.parentId)
            unfinishedStopList = newAssignments?.firstOrNull { !StopStatus.isTerminal(it.externalStatus) }
        } else {
            unfinishedStopList = planningController.get().getUnfinishedPlannings()
                    ?.filter { it.parentId<=0L }
                    ?.firstOrNull { !StopStatus.isTerminal(it.externalStatus) }

        }

        return unfinishedStopList
    }


    private  fun hasPlanningConsultationEnabled(planningId:Long): Boolean {
        // Consultation is enabled only when the "Consult" value is exactly 1. A missing key throws
        // JSONException.
        return PlanningConfig.getInstance().getAutoPlanningStartConfiguration2("AutoPlanning",
            planningId, LocationLevel.PLACE).getInt("Consult")==1

    }


    private fun onPlaceItemStatusChanged(placeId: Long, placeStatus: StopStatus) {
        val stoppedPlaceItem = planningController.get().getPlanningById(placeId)

        Log.i(logTag, "onPlaceItemStatusChanged() = " + stoppedPlaceItem.label + " (" + stoppedPlaceItem.placeId + "), status = {" + placeStatus + "}")

        // All stops are finished
        if (StopStatus.isTerminal(placeStatus)) {
            // When a place reaches a terminal status, its geofence is removed. With the place
            // feature on, only the next unfinished place gets a geofence, so at most one place is
            // fenced at a time.
            geofenceLocationController.get().removeGeofencesById(listOf(placeId.toString()))
            Log.i(logTag, "Geofence removed for place = " + stoppedPlaceItem.label + " (" + stoppedPlaceItem.placeId + ")")

            // Add next geofence if feature enabled
            if (GeneralConfig.getInstance().isEnabledFor(LocationLevel.PLACE)) {
                val planningData = findFirstUnfinishedPlace(stoppedPlaceItem)
                if (planningData  != null) {
                    val isCustomerSetting = isCustomerSettingEnabled(planningData.placeId)
                    if (isCustomerSetting) {
                        Log.i(logTag, "onPlaceItemStatusChanged() Secure planning :: create geofence status is true")
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onPlaceItemStatusChanged() Secure planning enabled - addGeofenceRegion")
                        addGeofenceRegion(planningData.placeId, planningData.planningConfig)
                    }
                }
            }
        } else {
            val isCustomerSetting = isCustomerSettingEnabled(placeId)
            if (isCustomerSetting) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "$logTag,onPlaceItemStatusChanged() place without trip detected - addGeofenceRegion")
                addGeofenceRegion(placeId, stoppedPlaceItem.planningConfig)
            }
        }


    }

    companion object {
    }

}
