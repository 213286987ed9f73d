/*
 * Read-only view of the general configuration: booleans, one int, two mode values and a per-level
 * check. With no setters here, values change only inside the implementing class.
 */
package app.flexconfig;

import app.enums.LocationLevel;

/**
 * Read access to the "general" feature flags; GeneralConfig fulfils it.
 */
public interface GeneralConfigApi {
    boolean isFeatureEnabled();

    GeneralConfig.BluetoothMode getBluetoothMode();

    boolean isLocationAllowed();

    boolean isLegacyLocationRequired();

    boolean isFeature18Enabled();

    CorruptionCutoutMode getPowerMode();

    boolean isEnabledFor(LocationLevel level);

    boolean isFeature12Enabled();

    boolean isActionListEnabled();

    boolean isFeature15Enabled();

    boolean isFeature22Enabled();

    boolean isFeature25Set();

    boolean isFeature14Enabled();

    int getFeature13Value();
}
