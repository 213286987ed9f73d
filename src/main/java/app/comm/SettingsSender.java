package app.comm;

/**
 * Describes communication actions related to application settings.
 */
public interface SettingsSender {

    /**
     * Sends current settings with the specified message code.
     *
     * @param messageCode Code that identifies the settings update message.
     */
    void sendSettings(int messageCode);
}
