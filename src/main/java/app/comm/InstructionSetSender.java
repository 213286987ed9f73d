package app.comm;

/**
 * Describes actions for exchanging instruction set data with the OBC.
 */
public interface InstructionSetSender {

    /**
     * Sends the instruction set version with the provided code.
     *
     * @param messageCode Identifier associated with the version message.
     * @param detailedCheck Whether a detailed version check is requested.
     */
    void sendInstructionSetVersion(int messageCode, boolean detailedCheck);

    /**
     * Reports an error encountered while processing instruction set data.
     *
     * @param messageCode Identifier of the failed message.
     * @param errorDetails Details about the error.
     */
    void reportError(int messageCode, String errorDetails);

    /**
     * Acknowledges receipt of an instruction set message.
     *
     * @param acknowledgementId Identifier of the acknowledged message.
     */
    void acknowledge(String acknowledgementId);
}
