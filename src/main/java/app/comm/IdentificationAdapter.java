package app.comm;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.connection.ObcCommunicationControl;
import app.xml.IdentificationXml;

/**
 * Adapter that formats identification payloads and sends them to the OBC.
 */
public class IdentificationAdapter extends CommunicationAdapterBase implements IdentificationSender {

    /**
     * Sends a device identification message to the OBC.
     *
     * @param messageCode Code that identifies the identification message.
     */
    @Override
    public void sendIdentification(int messageCode) {
        // This message is logged twice: once whole here, then in 1000-character pieces by
        // logSendXml.
        String xml = IdentificationXml.build();
        if (xml != null) {
            LogUtility.log("IdentificationCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Sending identification message " + xml);
			// A null XML skips both logs and the send.
			logSendXml("IdentificationCommunicationAdapter", xml);
            ObcCommunicationControl.getInstance().sendMessage(xml, messageCode, "Identification");
        }
    }
}
