/*
 * Singleton that turns the positional flags stored under the "general" key into typed answers.
 * Each method reads one flag through getFlag and maps its integer to a boolean or an enum value.
 * isFeatureEnabled also reads AtWorkConfig's flag 12. The two location methods ignore flag 2 on
 * Android 10 and later.
 */
package app.flexconfig;

import app.enums.LocationLevel;

/**
 * Used as "General" feature on TopLevel of FlexConfig.
 */
public final class GeneralConfig extends FeatureConfigBase implements GeneralConfigApi {
    /**
     * The nested holder creates the single instance only when getInstance first touches it,
     * relying on JVM class initialization.
     */
    private static final class GeneralConfigHolder{
        public static final GeneralConfig instance = new GeneralConfig();
    }

    private GeneralConfig(){}

    public static GeneralConfig getInstance(){
        return GeneralConfigHolder.instance;
    }

    @Override
    public String getFeatureKey() {
        return "general";
    }

    @Override
    public boolean isFeatureEnabled() {
        boolean handledOtherwise = false;
        // When AtWorkConfig flag 12 is 1 the result is false whatever flag 8 holds, e.g. flag 12 =
        // 1 and flag 8 = 1 gives false.
        if(AtWorkConfig.getInstance().isFeature12Enabled())
            return handledOtherwise;

        return (getFlag(8) == 1);
    }

    @Override
    public BluetoothMode getBluetoothMode() {
        // Any value other than 1 or 2 falls to the shared default/case 0 branch and yields
        // disabled.
        switch (getFlag(16)) {
            default:
            case 0 : return BluetoothMode.disabled;
            case 1 : return BluetoothMode.enabled_outside_BT_range;
            case 2 : return BluetoothMode.enabled_always;
        }
    }

    @Override
    public boolean isLocationAllowed() {
        // Android 10 and above
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            return true;

        // Before Android 10 this is the complement of isLegacyLocationRequired only for flag
        // values 0 and 1; flag 2 = 2 makes both false.
        return (getFlag(2) == 0);
    }

    @Override
    public boolean isLegacyLocationRequired() {
        // Android 10 and above
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            return false;

        return (getFlag(2) == 1);
    }

    @Override
    public boolean isFeature18Enabled() {
        return getFlag(18) == 1;
    }

    @Override
    public CorruptionCutoutMode getPowerMode() {
        // Value 0 and any unlisted value give BOTH_ENABLED.
        switch (getFlag(26)){
            case 1 : return CorruptionCutoutMode.BOTH_DISABLED;
            case 2 : return CorruptionCutoutMode.CORRUPTION_ENABLED_CUTOUT_DISABLED;
            case 3 : return CorruptionCutoutMode.CORRUPTION_DISABLED_CUTOUT_ENABLED;
            case 0 :
            default : return CorruptionCutoutMode.BOTH_ENABLED;
        }
    }

    @Override
    public boolean isEnabledFor(LocationLevel level) {
        // Flag 11 = 1 enables both TRIP and PLACE, and 2 enables only PLACE; e.g. with 2, TRIP
        // gives false and PLACE true. Every other level gives false.
        if(level == LocationLevel.TRIP)
            return (getFlag(11) == 1);

        if(level == LocationLevel.PLACE && (getFlag(11) == 1 || getFlag(11) == 2))
            return true;

        return false;
    }

    @Override
    public boolean isFeature12Enabled() {
        return getFlag(12) == 1;
    }

    @Override
    public boolean isActionListEnabled() {
        return getFlag(19) == 1;
    }

    @Override
    public boolean isFeature15Enabled() {
        return getFlag(15) == 1;
    }

    @Override
    public boolean isFeature22Enabled() {
        return getFlag(22) == 1;
    }

    @Override
    public boolean isFeature25Set() {
        // Any nonzero value, negative included, counts as set.
        return getFlag(25) != 0;
    }

    @Override
    public boolean isFeature14Enabled() {
        return getFlag(14) == 1;
    }

    @Override
    public int getFeature13Value() {
        return getFlag(13);
    }

    public enum BluetoothMode {
        disabled,
        enabled_outside_BT_range,
        enabled_always
    }
}
