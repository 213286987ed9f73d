/*
 * Holds one snapshot of device, connectivity, GPS, battery, signal and scanner-app state, sent as
 * the sensors part of a SensorSendMessage. Values are set once through the constructor and read
 * back through getters, and every field has a getter. There are no setters; Gson writes and reads
 * the fields by their SerializedName keys. For the two booleans these keys differ from the field
 * names.
 */
package com.galdavik.txflexapp.sensors.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sensors implements Serializable {

    @SerializedName("flexDeviceOs")
    private String flexDeviceOs;

    @SerializedName("flexDeviceOsVersion")
    private String flexDeviceOsVersion;

    @SerializedName("flexDeviceManufacturer")
    private String flexDeviceManufacturer;

    @SerializedName("flexDeviceName")
    private String flexDeviceName;

    @SerializedName("flexBluetoothName")
    private String flexBluetoothName;

    @SerializedName("flexDeviceAppVersion")
    private String flexDeviceAppVersion;

    /**
     * The JSON key is flexConnectionState while the field and getter say flexConnected; search by
     * key when matching the payload to the server side.
     */
    @SerializedName("flexConnectionState")
    private boolean flexConnected;

    /**
     * Serialized as wifiStatus although it holds a boolean connected flag.
     */
    @SerializedName("wifiStatus")
    private boolean wifiConnected;

    /**
     * Plain int with no range check here; the value is passed through as given.
     */
    @SerializedName("gpsState")
    private int gpsState;

    @SerializedName("gpsSatellites")
    private int gpsSatellites;

    /**
     * Stored as given; nothing here clamps it to 0..100.
     */
    @SerializedName("batteryPercentage")
    private int batteryPercentage;

    @SerializedName("communicationProvider")
    private String communicationProvider;

    @SerializedName("signalQuality")
    private int signalQuality;

    @SerializedName("camScannerAppStatus")
    private int camScannerAppStatus;

    @SerializedName("camScannerAppLicense")
    private String camScannerAppLicense;

    /**
     * The fifteen parameters are positional and many share a type, so swapping two String or int
     * neighbours, for example flexDeviceName and flexBluetoothName, still compiles but sends
     * values under the wrong keys.
     */
    public Sensors(String flexDeviceOs, String flexDeviceOsVersion, String flexDeviceManufacturer, String flexDeviceName,
                   String flexBluetoothName, String flexDeviceAppVersion, boolean flexConnected, boolean wifiConnected,
                   int gpsState, int gpsSatellites, int batteryPercentage, String communicationProvider,
                   int signalQuality, int camScannerAppStatus, String camScannerAppLicense) {

        this.flexDeviceOs = flexDeviceOs;
        this.flexDeviceOsVersion = flexDeviceOsVersion;
        this.flexDeviceManufacturer = flexDeviceManufacturer;
        this.flexDeviceName = flexDeviceName;
        this.flexBluetoothName = flexBluetoothName;
        this.flexDeviceAppVersion = flexDeviceAppVersion;
        this.flexConnected = flexConnected;
        this.wifiConnected = wifiConnected;
        this.gpsState = gpsState;
        this.gpsSatellites = gpsSatellites;
        this.batteryPercentage = batteryPercentage;
        this.communicationProvider = communicationProvider;
        this.signalQuality = signalQuality;
        this.camScannerAppStatus = camScannerAppStatus;
        this.camScannerAppLicense = camScannerAppLicense;
    }

    /**
     * Getters are read-only access to the constructor values; no field changes after construction
     * in this class.
     */
    public int getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getCamScannerAppLicense() {
        return camScannerAppLicense;
    }

    public int getCamScannerAppStatus() {
        return camScannerAppStatus;
    }

    public String getCommunicationProvider() {
        return communicationProvider;
    }

    public String getFlexBluetoothName() {
        return flexBluetoothName;
    }

    public String getFlexDeviceAppVersion() {
        return flexDeviceAppVersion;
    }

    public String getFlexDeviceManufacturer() {
        return flexDeviceManufacturer;
    }

    public String getFlexDeviceName() {
        return flexDeviceName;
    }

    public String getFlexDeviceOs() {
        return flexDeviceOs;
    }

    public String getFlexDeviceOsVersion() {
        return flexDeviceOsVersion;
    }

    public int getGpsSatellites() {
        return gpsSatellites;
    }

    public int getGpsState() {
        return gpsState;
    }

    public int getSignalQuality() {
        return signalQuality;
    }

    public boolean isFlexConnected() {
        return flexConnected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }
}
