package app.comm;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import comm.TrailerTemperatureTarget;

/**
 * Told when the settings turn a trailer sensor on. The app names no message that asks the OBC for
 * trailer sensor data: the OBC sends its TrailerSensorData messages by itself
 * (XmlParserTrailerTemperature stores them), so nothing is sent here.
 */
public class TrailerTemperatureCommAdapter extends CommunicationAdapterBase implements TrailerTemperatureTarget {

    @Override
    public void sendTrailerTemperature() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Trailer sensor configured; its data comes with TrailerSensorData");
    }
}
