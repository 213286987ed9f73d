/*
 * Contract for handing a Sensors snapshot off for transmission.
 */
package sensors.communication;

import com.galdavik.txflexapp.sensors.serviceaccess.cloudconnectorservice.datacontracts.Sensors;

public interface SensorSender {
	
	void sendSensors(final Sensors sensors);
}
