/*
 * Walks the plans in list order and writes one Sensor element per plan, nesting one Sampling
 * element per entry, so list order carries into the XML.
 */
package app.xml;

import app.sampling.SamplingEntry;
import app.sampling.SamplingPlan;

import java.util.List;

/**
 * Builds the sensor configuration: per sampling plan its sensor ID and each sampling entry's mode
 * code and value. Without plans there is nothing to configure and null is returned.
 */
public final class SensorConfigXml {

    private SensorConfigXml() {
    }

    public static String buildXml(List<SamplingPlan> plans) {
        if (plans == null || plans.isEmpty()) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<SensorConfiguration>");
        for (SamplingPlan plan : plans) {
            xml.append("<Sensor>");
            XmlElements.append(xml, "ID", plan.getId());
            // A plan with null entries still gets a Sensor element holding only its ID.
            if (plan.getEntries() != null) {
                for (SamplingEntry entry : plan.getEntries()) {
                    xml.append("<Sampling>");
                    // The mode is sent as its code; e.g. mode code 3 and value 10 give
                    // <Sampling><Mode>3</Mode><Value>10</Value></Sampling>.
                    XmlElements.append(xml, "Mode", entry.getMode().code);
                    XmlElements.append(xml, "Value", entry.getValue());
                    xml.append("</Sampling>");
                }
            }
            xml.append("</Sensor>");
        }
        xml.append("</SensorConfiguration>");
        return xml.toString();
    }
}
