/*
 * Bluetooth version of CommunicationChannel, adding socket readiness, peer address, raw sending
 * and setup; by default setConnectDelay does nothing.
 */
package app.communication;

import app.protocol.ObcCommunication;

public interface BluetoothChannel extends CommunicationChannel {

    boolean isSocketReady();

    String getConnectedAddress();

    void sendData(byte[] bytes, String dataString);

    void setupCommunication(String mac, ObcCommunication callback);

    default void setConnectDelay(long time) {
    }
}
