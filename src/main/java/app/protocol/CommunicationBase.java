/*
 * Shared base for ObcCommunication implementations. It keeps the BluetoothChannel given at
 * construction and a settable active flag, and answers the three state queries from them; each
 * query is false when the channel is null. It also reports a message's unique id to
 * UniqueMessageIdCallbackRepository as failed or succeeded over Bluetooth.
 */
package app.protocol;

import app.communication.BluetoothChannel;
import app.communication.CommunicationType;
import app.callback.UniqueMessageIdCallbackRepository;

import java.math.BigInteger;

public abstract class CommunicationBase implements ObcCommunication {

    public boolean active = false;
    public final BluetoothChannel connection;

    public CommunicationBase(BluetoothChannel connection) {
        this.connection = connection;
    }

    @Override
    public boolean isAvailable() {
        return connection != null && connection.isConnected();
    }

    @Override
    public boolean isConnected() {
        return connection != null && connection.isSocketReady();
    }

    @Override
    public boolean isActive() {
        return connection != null && active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean writeToBluetooth(BigInteger messageUniqueId) {
        // Id zero is skipped and yields true; any other id is reported as failed and the
        // repository's result is returned.
        if(!BigInteger.valueOf(0).equals(messageUniqueId))
            return UniqueMessageIdCallbackRepository.notifyFailure(CommunicationType.BLUETOOTH, messageUniqueId);
        return true;
    }

    public void notifyBluetooth(BigInteger messageUniqueId) {
        if(!BigInteger.valueOf(0).equals(messageUniqueId))
            UniqueMessageIdCallbackRepository.notifySuccess(CommunicationType.BLUETOOTH, messageUniqueId);
    }
}
