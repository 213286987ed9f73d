/*
 * Sends log lines and exceptions to Firebase Crashlytics. Before each write it copies values from
 * preferences into the Crashlytics user ID and custom keys. log, logException and
 * setAllLogParameters each refresh these values first, so reports carry the values stored at the
 * last call. A missing preference leaves the key as it was last set.
 */
package com.galdavik.txflexapp.logging

import app.firebase.FirebaseWrapper
import preferences.PreferencesWrapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.galdavik.txflexapp.parsers.CommunicationType

class CrashlyticsLogger(
    private val fireBaseWrapper: FirebaseWrapper,
    private val sharedPreferencesAccessor: PreferencesWrapper
) :
    ICrashlyticsLogger {

    companion object {
        private const val KEY_INSTANCE_ID = "instance_id"
        private const val KEY_IMEI_SKY = "imei_sky"
        private const val KEY_CUSTOMER_ID = "customer_id"
        private const val KEY_TRUCK_LICENSE_PLATE = "truck_license_plate"
        private const val KEY_VEHICLE_NAME = "vehicle_name"
        private const val KEY_DRIVER_STATE = "driver_state"
        private const val KEY_COMMUNICATION_TYPE = "communication_type"
    }

    /**
     * Fetched from the wrapper on every call rather than cached in a field.
     */
    private fun firebaseInstance(): FirebaseCrashlytics = fireBaseWrapper.crashlytics

    /**
     * Tolerates a null receiver by returning null, and otherwise passes null as the default to
     * getString.
     */
    private fun PreferencesWrapper?.getStringOrNull(key: String): String? {
        return this?.getString(key, null)
    }

    /**
     * The same value becomes both the Crashlytics user ID and the instance_id custom key.
     */
    private fun setInstanceId(instanceId: String) {
        firebaseInstance().apply {
            setUserId(instanceId)
            setCustomKey(KEY_INSTANCE_ID, instanceId)
        }
    }

    private fun setImeiSky(imeiSky: String) = setFirebaseCustomKey(KEY_IMEI_SKY, imeiSky)
    private fun setCustomerId(customerId: String) = setFirebaseCustomKey(KEY_CUSTOMER_ID, customerId)
    private fun setTruckLicensePlate(currentDriver: String) =
        setFirebaseCustomKey(KEY_TRUCK_LICENSE_PLATE, currentDriver)

    private fun setVehicleName(vehicleName: String) =
        setFirebaseCustomKey(KEY_VEHICLE_NAME, vehicleName)

    private fun setDriverState(driverState: String) = setFirebaseCustomKey(KEY_DRIVER_STATE, driverState)

    /**
     * Stores the enum's string form: DIRECT when true, INDIRECT when false.
     */
    private fun setCommunicationType(isServerCommunicationAllowed: Boolean) =
        setFirebaseCustomKey(
            KEY_COMMUNICATION_TYPE,
            if (isServerCommunicationAllowed) CommunicationType.DIRECT.toString() else CommunicationType.INDIRECT.toString()
        )

    /**
     * A null value skips the write, keeping any earlier value for that key.
     */
    private fun setFirebaseCustomKey(key: String, value: String?) {
        value?.let {
            firebaseInstance().setCustomKey(
                key, it
            )
        }
    }

    override fun log(tag: String, logType: LogType, message: String) {
        updateLogParameters()
        // Writes the type, tag and message joined by bare pipes.
        firebaseInstance().log("$logType|$tag|$message")
    }

    override fun logException(
        tag: String,
        logType: LogType,
        message: String,
        exception: Throwable
    ) {
        updateLogParameters()
        firebaseInstance().apply {
            log("$logType | $tag | $message")
            // The message is logged before the exception is recorded.
            recordException(exception)
        }
    }

    /**
     * Each of the seven preference reads is independent; a null result skips only that key.
     */
    private fun updateLogParameters() {
        sharedPreferencesAccessor.run {
            getStringOrNull("UNIQUE_APP_ID")
                ?.let { setInstanceId(it) }

            getStringOrNull("LAST_IMEITXSKY")
                ?.let { setImeiSky(it) }

            getStringOrNull("CustomerID")
                ?.let(::setCustomerId)

            getStringOrNull("truckLicensePlate")
                ?.let { setTruckLicensePlate(it) }

            getStringOrNull("CurrentVehicleName")
                ?.let(::setVehicleName)

            getStringOrNull("CurrentDriveState")
                ?.let(::setDriverState)

            getStringOrNull("ServerCommunicationAllowed")
                ?.let {
                    // Strict parsing accepts only "true" or "false"; a value such as "TRUE" or "1"
                    // gives null, and the communication key is left unchanged.
                    it.toBooleanStrictOrNull()?.let {
                        setCommunicationType(it)
                    }
                }
        }
    }

    /**
     * Refreshes the keys without writing a log line.
     */
    override fun setAllLogParameters() {
        updateLogParameters()
    }
}
