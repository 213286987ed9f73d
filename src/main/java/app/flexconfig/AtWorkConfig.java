package app.flexconfig;

import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.control.ActionFactory;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

/**
 * Flex-Feature: @Work
 */
public final class AtWorkConfig extends FeatureConfigBase {
    /**
     * Set by AtWorkConfigInjector during the constructor's inject call.
     */
    public ActionFactory settings;

    public AtWorkConfig() {
        // Injection runs in the constructor, so the holder-created singleton has its settings
        // before first use.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Lazily created on first call through the holder class; the JVM's class initialization makes
     * this thread-safe without locking.
     */
    public static AtWorkConfig getInstance(){
        return AtWorkConfigHolder.instance;
    }

    @Override
    public String getFeatureKey() {
        return "atWork";
    }

    /**
     * Always returns disabled, whatever the device check yields.
     */
    public AccessMode getAccessMode(){
        // The result of the device check is not used; access is always disabled.
        SharedPreferencesUtility.isSkyDevice26Or24Or27Default(false);
        return AccessMode.disabled;
    }

    /**
     * If feature is set (1) or not (0), no matter if Working-Time restrictions are active or not,
     * we do not display warnings for Working-Time violations.
     */
    public boolean isFeature12Enabled() {
        return getFlag(12) == 1;
    }

    /**
     * If set to 1, show @Work-Planning screen even if LiveData-Connection to FMS is offline.
     * If set to 0, a loading screen will be out until connection is online.
     */
    public int getFeature11Value() {
        return getFlag(11);
    }

    /**
     * returns if driver is allowed to edit working times
     *
     * If recording of working time is allowed on device
     * and TextMessaging is not disabled, allow editing
     */
    public boolean isAllowedWithConfig() {
        // Read config
        String[] config = dataSource.getTextMessagingConfiguration("206");
        // An empty text-messaging entry for "206" falls back to the feature's global values.
        if(config.length < 1)
            config = getValues();

        // Default used when both sources are empty; it never equals "1", so editing is then not
        // allowed.
        String value = "0;";
        if(config.length >= 1)
            value = config[0];

        // Only an exact "1" in the first field allows editing, and only while communication with
        // the server is allowed (as BaseCallable.isMessagingAllowed reads the same two settings).
        return ServerCommunicationControl.getInstance().isCommunicationAllowed() && "1".equals(value);
    }

    /**
     * Checks that parameter 2 and parameter 7 are both set to 1.
     *
     * @return true if Parameter Nr. 2 and Parameter Nr. 7 are set to 1 else false.
     */
    public boolean hasFlags2And7(){
        // Values are read once so both flags come from the same snapshot.
        String[] configValues = getValues();
        int nr2Value = Utility.parseConfigInt(configValues, 2);
        int nr7Value = Utility.parseConfigInt(configValues, 7);
        return (nr2Value == 1) && (nr7Value == 1);
    }

    public boolean isFeature3Enabled() {
        return getFlag(3) == 1;
    }

    /**
     * Defines the rights to view and change driver's work time.
     */
    public enum AccessMode {
        disabled(0),
        view_only(1),
        enabled(2);

        /**
         * Numeric code for each mode: disabled 0, view_only 1, enabled 2.
         */
        public final int code;

        AccessMode(int value) {
            this.code = value;
        }
    }

    private static final class AtWorkConfigHolder {
        public static final AtWorkConfig instance = new AtWorkConfig();
    }
}
