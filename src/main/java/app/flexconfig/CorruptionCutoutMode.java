package app.flexconfig;

/**
 * Configurable mode for corruption- and cut-out-handling.
 */
public enum CorruptionCutoutMode {
    /**
     * Returned by GeneralConfig.getPowerMode for flag 26 value 0 or any unknown value.
     */
    BOTH_ENABLED,
    BOTH_DISABLED,
    CORRUPTION_ENABLED_CUTOUT_DISABLED,
    CORRUPTION_DISABLED_CUTOUT_ENABLED
}
