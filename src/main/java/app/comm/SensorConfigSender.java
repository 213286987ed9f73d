package app.comm;

import app.sampling.SamplingPlan;

import java.util.List;

/**
 * Describes communication actions related to sensor configuration.
 */
public interface SensorConfigSender {

    /**
     * Sends sensor configuration made from given sampling plans.
     *
     * @param plans Sampling plans to be sent.
     */
    void sendSensorConfig(List<SamplingPlan> plans);
}
