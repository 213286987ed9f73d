package app.flexconfig;

import app.planning.DataAccessor;
import app.planning.PlanningConfig;
import app.util.Utility;

/**
 * Base class with generic accessors for feature configurations.
 */
public abstract class FeatureConfigBase {
    /**
     * Defaults to the PlanningConfig singleton; the public field can be replaced to use another
     * source.
     */
    public DataAccessor dataSource = PlanningConfig.getInstance();

    /**
     * Returns all flags of the described feature configuration.
     *
     * @return with all flags.
     */
    public String[] getValues() {
        return dataSource.getGlobalSettings(getFeatureKey());
    }

    /**
     * Returns a int value of the given flag for subclasses.
     *
     * @param flagPosition - of value to return.
     *
     * @return the flag at the given position.
     */
    public int getFlag(int flagPosition) {
        // Values are fetched anew on each call, so every flag read reflects the current global
        // settings.
        String[] flags = getValues();
        return Utility.parseConfigInt(flags, flagPosition);
    }

    /**
     * Returns the feature-key of the derived feature.
     *
     * @return a non-blank string identifying the derived feature-configuration.
     */
    public abstract String getFeatureKey();
}
