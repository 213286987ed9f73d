package app.comm;

import com.galdavik.txflexapp.logging.LogLevel;

import java.util.List;

/**
 * Defines actions that handle communication with FlexSolo sessions.
 */
public interface FlexSoloHandler {

    /**
     * Requests the current FlexSolo configuration.
     */
    void requestFlexSoloConfig();

    /**
     * Requests the FlexSolo logging configuration.
     */
    void requestFlexSoloLogConfig();

    /**
     * Updates the FlexSolo configuration with the provided parameters.
     *
     * @param pAppVersionId Application version identifier.
     * @param pDesiredLogLevel Desired log level to apply.
     * @param pLogTypes       Collection of log types to enable.
     */
    void updateFlexSoloConfig(Integer pAppVersionId, LogLevel pDesiredLogLevel, List<String> pLogTypes);
}
