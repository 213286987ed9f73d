/*
 * Names one push feature and the format it should arrive in, as an entry in a subscribe request's
 * feature list. The constants give the name and format strings the code defines.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushFeature {
    @SerializedName("name")
    private String name;

    @SerializedName("format")
    private String format;

    public String getFormat() {
        return format;
    }

    public String getName() {
        return name;
    }

    /**
     * Feature names as sent in the "name" field; the constructor does not check that a name is one
     * of these.
     */
    public static final String FEATURE_SETTINGS = "ToVehicleSettings";
    public static final String FEATURE_ADDRESSBOOK_SYNC = "ToVehicleAddressBooks";
    public static final String FEATURE_NEW_INSTRUCTIONSET = "ToVehicleNewInstructionSet";
    public static final String FEATURE_FORCE_UNLINK = "ToVehicleForcedUnlink";
    public static final String FEATURE_REQUEST_LOGFILE = "ToVehicleRequestLogFile";
    public static final String FEATURE_PLANNING = "ToVehiclePlanning";

    /**
     * Text message features come as three separate names, one each for new content, status changes
     * and a full refresh.
     */
    public static final String FEATURE_TEXT_MESSAGE_WITH_CONTENT = "ToVehicleTextMessageWithContent";
    public static final String FEATURE_TEXT_MESSAGE_STATUS_CHANGE = "ToVehicleTextMessageStatusChange";
    public static final String FEATURE_TEXT_MESSAGE_FULL_REFRESH = "ToVehicleTextMessageFullRefresh";

    /**
     * Format values for the "format" field. For example, new
     * CloudConnectorPushFeature(FEATURE_PLANNING, FORMAT_DEFAULT) serializes to
     * {"name":"ToVehiclePlanning","format":"Default"}.
     */
    public static final String FORMAT_DEFAULT = "Default";
    public static final String FORMAT_SDU = "Sdu";

    public CloudConnectorPushFeature(String name, String format) {
        this.name = name;
        this.format = format;
    }
}
