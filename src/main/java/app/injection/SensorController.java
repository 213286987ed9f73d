/*
 * Groups queries for connection state, phone permission, battery and network values, device and
 * SIM identifiers, OS name and version, and GPS satellite, fix and signal figures.
 */
package app.injection;

/**
 * Device and connection readings gathered for the sensors report; SensorProvider fulfils it.
 */
public interface SensorController {
    boolean isConnected();

    boolean hasPhonePermission();

    int getBatteryState();

    String getScannerErrorCode();

    int getNetworkType();

    String getSerialNumber();

    String getSimSerial();

    String getDeviceUid();

    String getManufacturer();

    String getModel();

    String getOsName();

    String getOsVersion();

    int getSatelliteCount();

    int getGpsFixQuality();

    int getSignalStrengthPercent();
}
