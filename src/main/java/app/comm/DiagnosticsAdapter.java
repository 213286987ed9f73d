package app.comm;

import app.connection.ObcCommunicationControl;
import app.xml.DiagnosticsXml;

/**
 * Adapter responsible for transmitting diagnostic payloads to the OBC.
 */
public class DiagnosticsAdapter extends CommunicationAdapterBase implements DiagnosticsSender {

    /**
     * Sends a diagnostics message using the provided message code.
     *
     * @param messageCode Identifier for the diagnostics message.
     */
    @Override
    public void sendDiagnostics(int messageCode) {
        // A null result from the builder skips both logging and sending.
        String xml = DiagnosticsXml.build();
        if (xml != null) {
            logSendXml("DiagnosticsCommunicationAdapter", xml);
            ObcCommunicationControl.getInstance().sendMessage(xml, messageCode, "Diagnostics");
        }
    }
}
