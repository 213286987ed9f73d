/*
 * Turns a semicolon-separated string of flags into seventeen boolean permission fields. The Nth
 * field (counting from 1) sets the Nth flag, and hasPermission looks flags up by that same number.
 * parse builds a new instance each time but also resets and refills the static enabledCount. That
 * count is therefore shared by all instances and reflects only the most recent parse call.
 * toString lists every flag for logging.
 */
package app.model;

import com.galdavik.txflexapp.logging.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Permission numbers run from 1 to 17 in both parse and hasPermission, so the two switch tables
 * must stay in step when a flag is added or moved.
 */
public final class ApiPermissions {

    /** The restricted permission codes. */
    public static final List<Integer> restrictedCodes = Collections.unmodifiableList(Arrays.asList(6, 7, 13, 14, 15, 16));

    /** The driverData. */
    public boolean driverData;

    /** The status. */
    public boolean status;

    /** The vehicleData. */
    public boolean vehicleData;

    /** The serviceTimes. */
    public boolean serviceTimes;

    /** The ecoData. */
    public boolean ecoData;

    /** The sendTextMessage. */
    public boolean sendTextMessage;

    /** The Addressee. */
    public boolean addressee;

    /** The activity. */
    public boolean activity;

    /** The planning. */
    public boolean planning;

    /** The CONNECT_TO_DEVICE. */
    public boolean connectToDevice = true;

    /** The disconnectFromDevice. */
    public boolean disconnectFromDevice;

    /** The getConnectionStateBt. */
    public boolean getConnectionStateBt;

    /** The getTextMessage. */
    public boolean getTextMessage;

    /** The replyTextMessage. */
    public boolean replyTextMessage;

    /** The deleteTextMessage. */
    public boolean deleteTextMessage;

    /** The readTextMessage. */
    public boolean readTextMessage;

    /** The getPlanning. */
    public boolean getPlanning;

    /** The number of active permissions. */
    public static int enabledCount = 0;

    /**
     * Instantiates a new interface permissions.
     */
    public ApiPermissions() {

    }

    /**
     * Parse the interface permissions fields.
     *
     * @param permissions         The permissions to set
     * @return impl as an ApiPermissions object
     */
    public static ApiPermissions parse(final String permissions) {
        // Counts the fields read so far and drives both the loop bound and the switch position.
        int rank = 0;
        ApiPermissions impl = new ApiPermissions();
        // Double quotes are stripped anywhere in the input before splitting. For example, "1;0;1"
        // in quotes becomes the fields 1, 0, 1, which set driverData and vehicleData true, status
        // false and enabledCount 2. String.split drops trailing empty fields, an empty input
        // yields one empty field that grants nothing, and a null argument throws
        // NullPointerException here.
        String[] fields = permissions.replaceAll("\"", "").split(";");
        // The static counter is reset on every call, so getEnabledCount on an older instance
        // reports this latest parse, not the one that built it.
        enabledCount = 0;
        while (rank < fields.length) {
            // Only the exact text 1 grants a permission; 0, blanks, whitespace-padded values or
            // any other text yield false.
            boolean result = "1".equals(fields[rank]);
            // Counted before the switch, so a 1 in a field past the seventeenth still raises
            // enabledCount even though no flag stores it.
            if (result) {
                enabledCount++;
            }
            // Incremented before the switch so the switch sees the position counted from 1: array
            // index 0 reaches case 1, index 16 reaches case 17.
            rank++;
            // Flags whose field is absent keep their defaults, which is false for all of them
            // except connectToDevice.
            switch (rank) {
                case 1:
                    impl.driverData = result;
                    break;
                case 2:
                    impl.status = result;
                    break;
                case 3:
                    impl.vehicleData = result;
                    break;
                case 4:
                    impl.serviceTimes = result;
                    break;
                case 5:
                    impl.ecoData = result;
                    break;
                case 6:
                    impl.sendTextMessage = result;
                    break;
                case 7:
                    impl.addressee = result;
                    break;
                case 8:
                    impl.activity = result;
                    break;
                case 9:
                    impl.planning = result;
                    break;
                case 10:
                    // connectToDevice starts out true, so it is only overridden when the input has
                    // at least ten fields.
                    impl.connectToDevice = result;
                    break;
                case 11:
                    impl.disconnectFromDevice = result;
                    break;
                case 12:
                    impl.getConnectionStateBt = result;
                    break;
                case 13:
                    impl.getTextMessage = result;
                    break;
                case 14:
                    impl.replyTextMessage = result;
                    break;
                case 15:
                    impl.deleteTextMessage = result;
                    break;
                case 16:
                    impl.readTextMessage = result;
                    break;
                case 17:
                    impl.getPlanning = result;
                    break;
                // Each field beyond the seventeenth lands here and logs one error, and parsing
                // carries on with the next field.
                default:
                    Log.e(ApiPermissions.class.getSimpleName(), "Interface Permission we don't handle");
                    break;
            }
        }
        return impl;
    }

    /**
     * Reads the static count set by the most recent parse across all instances, not a value kept
     * per object.
     */
    public int getEnabledCount() {
        return enabledCount;
    }

    /**
     * Check if the given permission is set / enabled.
     *
     * @param permission The permission to check
     * @return the permission
     */
    public boolean hasPermission(final int permission) {
        // Stays false for any number outside 1 to 17, including 0 and negatives, after the default
        // branch logs an error.
        boolean hasPermission = false;
        // Case numbers match the positions used by parse, so hasPermission(3) returns whatever the
        // third field set.
        switch (permission) {
            case 1:
                hasPermission = driverData;
                break;
            case 2:
                hasPermission = status;
                break;
            case 3:
                hasPermission = vehicleData;
                break;
            case 4:
                hasPermission = serviceTimes;
                break;
            case 5:
                hasPermission = ecoData;
                break;
            case 6:
                hasPermission = sendTextMessage;
                break;
            case 7:
                hasPermission = addressee;
                break;
            case 8:
                hasPermission = activity;
                break;
            case 9:
                hasPermission = planning;
                break;
            case 10:
                hasPermission = connectToDevice;
                break;
            case 11:
                hasPermission = disconnectFromDevice;
                break;
            case 12:
                hasPermission = getConnectionStateBt;
                break;
            case 13:
                hasPermission = getTextMessage;
                break;
            case 14:
                hasPermission = replyTextMessage;
                break;
            case 15:
                hasPermission = deleteTextMessage;
                break;
            case 16:
                hasPermission = readTextMessage;
                break;
            case 17:
                hasPermission = getPlanning;
                break;
            default:
                Log.e(ApiPermissions.class.getSimpleName(), "Permission we don't handle: " + permission);
                break;
        }
        return hasPermission;
    }

    /**
     * Some labels differ from the field names; for example, addressee prints as getAddressee, so
     * anything reading this output must match these labels.
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("ApiPermissions{");
        string.append("DriverData=");
        string.append(driverData);
        string.append(", Status=");
        string.append(status);
        string.append(", VehicleData=");
        string.append(vehicleData);
        string.append(", ServiceTimes=");
        string.append(serviceTimes);
        string.append(", ECOData=");
        string.append(ecoData);
        string.append(", SendTextMessage=");
        string.append(sendTextMessage);
        string.append(", getAddressee=");
        string.append(addressee);
        string.append(", Activity=");
        string.append(activity);
        string.append(", Planning=");
        string.append(planning);
        string.append(", CONNECT_TO_DEVICE=");
        string.append(connectToDevice);
        string.append(", DISCONNECT_FROM_DEVICE=");
        string.append(disconnectFromDevice);
        string.append(", GET_CONNECTION_STATE_BT=");
        string.append(getConnectionStateBt);
        string.append(", GetTextMessage=");
        string.append(getTextMessage);
        string.append(", ReplyTextMessage=");
        string.append(replyTextMessage);
        string.append(", DeleteTextMessage=");
        string.append(deleteTextMessage);
        string.append(", ReadTextMessage=");
        string.append(readTextMessage);
        string.append(", GetPlanning=");
        string.append(getPlanning);
        string.append("}");
        return string.toString();
    }
}
