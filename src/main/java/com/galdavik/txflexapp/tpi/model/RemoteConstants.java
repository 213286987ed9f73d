/*
 * Holds the error and warning codes put into RemoteError objects sent back over the remote API.
 * Each value matches its constant name except ERROR_PLANNING_TRIP_PLACES_ACTIVE, so code that
 * compares received codes must use the string value, not the name.
 */
package com.galdavik.txflexapp.tpi.model;

import junit.framework.Assert;

/**
 * contains all constants to be used by the remote(s)
 */
public final class RemoteConstants
{
    // This constructor can never be called
    private RemoteConstants()
    {
        // Assert.fail throws, so even a reflective instantiation ends in an AssertionFailedError
        // instead of yielding an object.
        Assert.fail("Invalid object creation");
    }

    public static final String ERROR_APP_NOT_RUNNING                    = "ERROR_APP_NOT_RUNNING";
    public static final String ERROR_BLUETOOTH_NOT_ENABLED              = "ERROR_BLUETOOTH_NOT_ENABLED";
    public static final String ERROR_NOT_PAIRED                         = "ERROR_NOT_PAIRED";
    public static final String ERROR_FLEX_SERVICE_NOT_AVAILABLE         = "ERROR_FLEX_SERVICE_NOT_AVAILABLE";
    public static final String ERROR_API_PERMISSION                     = "ERROR_API_PERMISSION";
    public static final String ERROR_OPERATION_FAILED                   = "ERROR_OPERATION_FAILED";
    /**
     * Set by CallableValidator.protocolVersionShouldBeAtLeast when PageLimit.isAtLeastLimit
     * rejects the requested minimal version.
     */
    public static final String ERROR_PROTOCOL_VERSION_NOT_CORRECT       = "ERROR_PROTOCOL_VERSION_NOT_CORRECT";
    /**
     * CallableValidator sends this both when the device is not a TX-GO and when unplanned
     * activities are refused, since both checks test the same setting.
     */
    public static final String ERROR_CONNECTED_DEVICE_NOT_CORRECT       = "ERROR_CONNECTED_DEVICE_NOT_CORRECT";
    public static final String ERROR_BAD_PARAMETER                      = "ERROR_BAD_PARAMETER";
    /**
     * Sent by CallableValidator when DriverController reports no logged-in user.
     */
    public static final String ERROR_USER_NOT_PRESENT                   = "ERROR_USER_NOT_PRESENT";
    public static final String ERROR_TOO_MANY_REQUESTS                  = "ERROR_TOO_MANY_REQUESTS";
    /**
     * ActivityValidator sends this when no activity's translated name matches the requested one,
     * ignoring case.
     */
    public static final String ERROR_ACTIVITY_NOT_FOUND                 = "ERROR_ACTIVITY_NOT_FOUND";
    public static final String ERROR_ACTIVITY_IS_NOT_THE_SAME           = "ERROR_ACTIVITY_IS_NOT_THE_SAME";
    /**
     * Sent when the stored drive state equals "DRIVING".
     */
    public static final String ERROR_ACTIVITY_DRIVING                   = "ERROR_ACTIVITY_DRIVING";
    public static final String ERROR_BLUETOOTH_CONN_TIMEOUT             = "ERROR_BLUETOOTH_CONN_TIMEOUT";
    public static final String ERROR_INVALID_BARCODE                    = "ERROR_INVALID_BARCODE";
    public static final String ERROR_NO_ADDRESSEE                       = "ERROR_NO_ADDRESSEE";
    public static final String ERROR_NO_SERVICE_TIME                    = "ERROR_NO_SERVICE_TIME";
    public static final String ERROR_INVALID_PARAMETER                  = "ERROR_INVALID_PARAMETER";
    /**
     * CallableValidator sends this when there is no network connection; its description carries
     * the minutes since the stored searching timestamp.
     */
    public static final String ERROR_OUT_OF_RANGE                       = "ERROR_OUT_OF_RANGE";
    /**
     * The one warning code in this class; every other constant is an error code.
     */
    public static final String WARNING_OUT_OF_RANGE                     = "WARNING_OUT_OF_RANGE";
    public static final String ERROR_NO_ECO_DATA                        = "ERROR_NO_ECO_DATA";
    public static final String ERROR_PLANNING_TRIP_NOT_FOUND            = "ERROR_PLANNING_TRIP_NOT_FOUND";
    public static final String ERROR_PLANNING_TRIP_ALREADY_STARTED      = "ERROR_PLANNING_TRIP_ALREADY_STARTED";
    public static final String ERROR_PLANNING_TRIP_ALREADY_FINISHED     = "ERROR_PLANNING_TRIP_ALREADY_FINISHED";
    public static final String ERROR_PLANNING_PLACE_NOT_FOUND           = "ERROR_PLANNING_PLACE_NOT_FOUND";
    public static final String ERROR_PLANNING_TRIP_NOT_STARTED          = "ERROR_PLANNING_TRIP_NOT_STARTED";
    public static final String ERROR_PLANNING_DIFFERENT_DRIVER          = "ERROR_PLANNING_DIFFERENT_DRIVER";
    public static final String ERROR_PLANNING_TRIP_OTHER_ACTIVE         = "ERROR_PLANNING_TRIP_OTHER_ACTIVE";
    public static final String ERROR_PLANNING_ACTIVITY_BUSY             = "ERROR_PLANNING_ACTIVITY_BUSY";
    public static final String ERROR_PLANNING_PLACE_ALREADY_STARTED     = "ERROR_PLANNING_PLACE_ALREADY_STARTED";
    /**
     * The value drops the PLANNING_ part of the name and is ERROR_TRIP_PLACES_ACTIVE.
     */
    public static final String ERROR_PLANNING_TRIP_PLACES_ACTIVE        = "ERROR_TRIP_PLACES_ACTIVE";
    public static final String ERROR_PLANNING_PLACE_NOT_STARTED         = "ERROR_PLANNING_PLACE_NOT_STARTED";
    public static final String ERROR_NO_STATUS                          = "ERROR_NO_STATUS";
    /**
     * ActivityValidator sends this when a name matches but the activity fails the state rules,
     * such as event time, status or priority.
     */
    public static final String ERROR_INVALID_ACTIVITY                   = "ERROR_INVALID_ACTIVITY";
}
