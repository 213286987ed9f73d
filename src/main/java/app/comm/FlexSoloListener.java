package app.comm;

/**
 * Listens for FlexSolo connectivity events and status notifications.
 */
public interface FlexSoloListener {

    /**
     * Called when a FlexSolo device connects.
     */
    void onConnected();

    /**
     * Receives text messages emitted by the FlexSolo device.
     *
     * @param code    Message code emitted by the device.
     * @param message Raw message payload.
     */
    void onMessage(String code, String message);

    /**
     * Notifies when a communication error occurs with the FlexSolo device.
     *
     * @param errorCode Textual representation of the error.
     */
    void onError(String errorCode);

    /**
     * Invoked whenever the connection state with the FlexSolo device changes.
     *
     * @param connected {@code true} when connected, otherwise {@code false}.
     */
    void onStateChanged(boolean connected);
}
