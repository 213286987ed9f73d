package app.comm;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.connection.ObcCommunicationControl;
import app.settings.PageLimit;
import app.xml.RddXml;

/**
 * Adapter that wraps RDD start commands and dispatches them to the communication layer.
 */
public class RddAdapter extends CommunicationAdapterBase implements RddSender {

    /**
     * Sends the start RDD message if the protocol version supports it.
     *
     * @param extraParam Flag passed to the start RDD message.
     */
    @Override
    public void sendStartRdd(boolean extraParam) {
        // Below level 9 nothing is sent and one line is logged instead; a null XML at level 9 or
        // above is skipped without logging.
        int propertyValue = PageLimit.isAtLeastLimit(9) ? 1 : 0;
        if (propertyValue != 0) {
            String xml = RddXml.buildStart(extraParam);
            if (xml != null) {
                logSendXml("RDDCommunicationAdapter", xml);
                ObcCommunicationControl.getInstance().sendCommand(xml, "StartRDD");
            }
        } else {
            LogUtility.log(
                    "RDDCommunicationAdapter",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.SKY,
                    "Not generating start RDD message because protocol version is too low (< 9)");
        }
    }
}
