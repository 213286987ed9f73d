package app.comm;

import app.connection.ObcCommunicationControl;
import app.xml.SettingsXml;

/**
 * Adapter that prepares and transmits settings updates to the OBC.
 */
public class SettingsAdapter extends CommunicationAdapterBase implements SettingsSender {

    /**
     * Sends current settings to the OBC with the supplied message code.
     *
     * @param messageCode Code distinguishing the settings message.
     */
    @Override
    public void sendSettings(int messageCode) {
        // A null result from the builder skips both logging and sending.
        String xml = SettingsXml.build();
        if (xml != null) {
            logSendXml("SettingsCommunicationAdapter", xml);
            ObcCommunicationControl.getInstance().sendMessage(xml, messageCode, "Settings");
        }
    }
}
