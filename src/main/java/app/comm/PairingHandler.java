package app.comm;

/**
 * Interface that describes pairing related operations supported by the communication layer.
 */
public interface PairingHandler {

    /**
     * Requests unpairing of the current device from the server.
     */
    void unpairDevice();

    /**
     * Requests pairing of the current device with the server.
     */
    void pairDevice();

    /**
     * Requests the current pairing status of the device.
     */
    void getPairedStatus();
}
