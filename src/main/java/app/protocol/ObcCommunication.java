/*
 * Contract for a communication object over a BluetoothChannel: lifecycle hooks, state and pairing
 * queries, pairing to an address, and three send paths, which are raw bytes, a Packet, or a
 * message type with arguments tied to a unique id.
 */
package app.protocol;

import app.communication.BluetoothChannel;

import java.math.BigInteger;

import app.connection.ConnectionState;
import net.ixvevel.Packet;

public interface ObcCommunication {

    BluetoothChannel getConnection();

    void onReset();
    boolean isAvailable();
    boolean isConnected();
    boolean isActive();
    void setActive(boolean active);
    String getDeviceName();

    void pair(String address);
    int getType();

    void onClose();
    boolean sendRaw(byte[] data);
    void handleMessage(Packet packet);

    void onPause();
    long getLastPairingTime();
    long getPairingTimeout();

    void onPairingChanged(boolean paired, ConnectionState afterState);
    void stop();
    void setEnabled(boolean enabled);
    void send(BigInteger uniqueId, int messageType, Object[] args);
}
