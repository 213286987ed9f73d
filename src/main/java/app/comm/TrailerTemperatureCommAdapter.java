package app.comm;

import app.connection.ObcCommunicationControl;

import comm.TrailerTemperatureTarget;

/**
 * Requests the trailer sensor data from the OBC, which answers with a TrailerSensorData message.
 */
public class TrailerTemperatureCommAdapter extends CommunicationAdapterBase implements TrailerTemperatureTarget {

    @Override
    public void sendTrailerTemperature() {
        String xml = "<TrailerSensorDataRequest/>";
        logSendXml("TrailerTemperatureCommunicationAdapter", xml);
        ObcCommunicationControl.getInstance().sendCommand(xml, "TrailerSensorDataRequest");
    }
}
