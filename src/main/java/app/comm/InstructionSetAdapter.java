package app.comm;

import com.galdavik.txflexapp.logging.LogUtility;

import app.connection.ObcCommunicationControl;
import app.xml.InstructionSetXml;

/**
 * Adapter that exposes instruction set operations required by the application.
 */
public class InstructionSetAdapter extends CommunicationAdapterBase implements InstructionSetSender {

    /**
     * Sends the instruction set version message with the provided code.
     *
     * @param messageCode   Identifier for the message.
     * @param detailedCheck Whether a detailed check is requested from the OBC.
     */
    @Override
    public void sendInstructionSetVersion(int messageCode, boolean detailedCheck) {
        // A null XML sends nothing and writes nothing to the flex logs.
        String xml = InstructionSetXml.buildVersion(detailedCheck);
        if (xml != null) {
            logSendXml("InstructionSetCommunicationAdapter", xml);
            ObcCommunicationControl.getInstance().sendMessage(xml, messageCode, "InstructionsetVersion");
            // Logged after sending, so this entry appears only when the send call returned without
            // throwing.
            LogUtility.logFlexLogs("InstructionSetCommunicationAdapter", "Sending InstructionsetVersion XML - " + xml);
        }
    }

    /**
     * Does nothing.
     *
     * @param errorCode  Identifier describing the error.
     * @param errorDetails Details associated with the error.
     */
    @Override
    public void reportError(int errorCode, String errorDetails) {
    }

    /**
     * Does nothing.
     *
     * @param messageId Identifier of the acknowledged message.
     */
    @Override
    public void acknowledge(String messageId) {
    }
}
