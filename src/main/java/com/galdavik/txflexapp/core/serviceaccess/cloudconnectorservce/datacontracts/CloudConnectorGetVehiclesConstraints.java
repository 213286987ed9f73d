/*
 * Filter object serialized under "constraints" in a getVehicles request. Every constructor fills
 * deviceTypes with the single value TxFlexSolo. The identifier constructors also set the
 * identifier and its type, which defaults to "code". The other DEVICE_TYPE and VEHICLE_ID_TYPE
 * constants name further values for those fields.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudConnectorGetVehiclesConstraints {
    //region Static Fields
    public static final String VEHICLE_ID_TYPE_CODE = "code";
    public static final String VEHICLE_ID_TYPE_TECHNICAL_NUMBER = "technicalNumber";
    //endregion

    public static final String DEVICE_TYPE_NONE = "None";
    public static final String DEVICE_TYPE_TXMAX = "TxMax";
    public static final String DEVICE_TYPE_TXFLEX_SOLO = "TxFlexSolo";
    public static final String DEVICE_TYPE_TXSKY = "TxSky";
    public static final String DEVICE_TYPE_TXGO = "TxGo";
    public static final String DEVICE_TYPE_TXTG = "TrailerGuard";
    public static final String DEVICE_TYPE_TRAILERPULSE = "TrailerPulse";
    public static final String DEVICE_TYPE_GEO = "Geo";
    public static final String DEVICE_TYPE_TRACE = "Trace";
    public static final String DEVICE_TYPE_MDT = "MDT";
    public static final String DEVICE_TYPE_EXTERNAL_DEVICE = "ExternalDevice";

    //region Private Fields
    @SerializedName("customerId")
    private String customerId;
    /**
     * No constructor or setter assigns customerId, so it stays null and the default Gson leaves it
     * out of the JSON.
     */
    public String getCustomerId() {
        return this.customerId;
    }

    @SerializedName("vehicleIdentifier")
    private String vehicleIdentifier;
    public String getVehicleIdentifier() {
        return vehicleIdentifier;
    }

    @SerializedName("vehicleIdentifierType")
    private String vehicleIdentifierType;
    public String getVehicleIdentifierType() {
        return vehicleIdentifierType;
    }

    @SerializedName("includeVirtualVehicles")
    private Boolean includeVirtualVehicles = false;
    public Boolean getIncludeVirtualVehicles() { return includeVirtualVehicles; }

    /**
     * Field initializers run in declaration order, so this copies the false set just above; if the
     * two fields were swapped, it would copy null. The JSON key is spelled
     * "includeInActiveVehicles".
     */
    @SerializedName("includeInActiveVehicles")
    private Boolean includeInactiveVehicles = includeVirtualVehicles;
    public Boolean getIncludeInactiveVehicles() { return includeInactiveVehicles; }

    //endregion

    @SerializedName("deviceTypes")
    private List<String> deviceTypes;
    public List<String> getDeviceTypes() { return deviceTypes; }

    //region Constructor
    public CloudConnectorGetVehiclesConstraints() {
        // Every constructor passes through here, so each instance starts with deviceTypes
        // ["TxFlexSolo"].
        this.deviceTypes = new ArrayList<String>();
        this.deviceTypes.add(DEVICE_TYPE_TXFLEX_SOLO);
    }

    public CloudConnectorGetVehiclesConstraints(String vehicleIdentifier) {
        this(vehicleIdentifier, VEHICLE_ID_TYPE_CODE);
    }

    public CloudConnectorGetVehiclesConstraints(String vehicleIdentifier, String vehicleIdType) {
        // Calling this() first sets the device type default before the identifier fields are
        // filled in.
        this();
        this.vehicleIdentifier = vehicleIdentifier;
        this.vehicleIdentifierType = vehicleIdType;
    }
    //endregion
}
