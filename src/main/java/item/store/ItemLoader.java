/*
 * Builds a fixed list of seven sampling plans from CommandFactory and sends it in one call through
 * sensorConfigSender. applyConfiguration fixes both the set of plans and their order, and
 * storeItems only forwards the list.
 */
package item.store;

import planning.CommandFactory;
import store.SensorConfigurationController;

import app.comm.SensorConfigAdapter;
import app.comm.SensorConfigSender;
import app.sampling.SamplingPlan;

import java.util.ArrayList;
import java.util.List;

public class ItemLoader implements SensorConfigurationController {

    /**
     * Public and non-final, so a different sender can be assigned before applyConfiguration runs;
     * the default is a new SensorConfigAdapter for each loader.
     */
    public SensorConfigSender sensorConfigSender = new SensorConfigAdapter();

    @Override
    public void applyConfiguration() {

        List<SamplingPlan> samplingPlanList = new ArrayList<>();
        samplingPlanList.add(CommandFactory.buildCommand6());
        samplingPlanList.add(CommandFactory.buildCommand709());

        samplingPlanList.add(CommandFactory.buildCommand650());
        samplingPlanList.add(CommandFactory.buildCommand713());
        samplingPlanList.add(CommandFactory.buildCommand726());
        samplingPlanList.add(CommandFactory.buildCommand727());
        samplingPlanList.add(CommandFactory.buildCommand724());

        storeItems(samplingPlanList);
    }

    public void storeItems(List<SamplingPlan> samplingPlanList) {
        sensorConfigSender.sendSensorConfig(samplingPlanList);
    }


}
