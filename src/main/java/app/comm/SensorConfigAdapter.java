package app.comm;

import app.connection.ObcCommunicationControl;
import app.sampling.SamplingPlan;
import app.settings.PageLimit;
import app.xml.SensorConfigXml;

import java.util.List;

/**
 * Adapter that bridges sensor configuration senders with the communication layer.
 */
public class SensorConfigAdapter extends CommunicationAdapterBase implements SensorConfigSender {

    /**
     * Sends the sensor configuration for the provided sampling plans.
     *
     * @param plans Sampling plans to send.
     */
    @Override
    public void sendSensorConfig(List<SamplingPlan> plans) {
        // The configuration is sent only when PageLimit reports at least 9; below that the call
        // silently does nothing, with no log entry.
        int propertyValue = PageLimit.isAtLeastLimit(9) ? 1 : 0;
        if (propertyValue != 0) {
            String xml = SensorConfigXml.buildXml(plans);
            // A null XML from the builder means nothing is sent.
            if (xml != null) {
                logSendXml("SensorConfigCommunicationAdapter", xml);
                ObcCommunicationControl.getInstance().sendCommand(xml, "SensorConfiguration");
            }
        }
    }
}
