package app.comm;

/**
 * Describes actions for identifying the device.
 */
public interface IdentificationSender {

    /**
     * Sends identification information with the specified message code.
     *
     * @param messageCode Code that identifies the identification message.
     */
    void sendIdentification(int messageCode);
}
