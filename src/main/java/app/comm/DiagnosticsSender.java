package app.comm;

/**
 * Describes actions for sending diagnostics data.
 */
public interface DiagnosticsSender {

    /**
     * Sends diagnostics data with the specified message code.
     *
     * @param messageCode Code that identifies the diagnostics payload.
     */
    void sendDiagnostics(int messageCode);
}
