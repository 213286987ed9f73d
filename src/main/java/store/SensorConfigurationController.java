/*
 * Contract with a single action; callers get no result or completion signal back.
 */
package store;

/**
 * Sends the sensor configuration to the on-board computer once its identification is known.
 */
public interface SensorConfigurationController {

    void applyConfiguration();
}
