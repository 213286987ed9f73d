package app.protocol;

import app.communication.BluetoothChannel;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.math.BigInteger;

import app.connection.ConnectionState;
import app.connection.ObcCommDataParser;
import app.connection.ObcCommunicationControl;
import net.ixvevel.Packet;

public final class ObcPassthroughComm  extends CommunicationBase {
    private Thread stopping;

    public ObcPassthroughComm(BluetoothChannel connection) {
        super(connection);
    }

    @Override
    public BluetoothChannel getConnection() {
        return connection;
    }

    @Override
    public void onReset() {

    }

    @Override
    public String getDeviceName() {
        return connection != null ? connection.getConnectedAddress() : null;
    }

    @Override
    public void pair(String address) {
        // The channel is given this object as its listener when communication is set up for the
        // address. A stop asked for before (stopConnection stops the new link just before it is
        // paired) ends first, so it cannot stop the connection that this sets up.
        if (stopping != null) {
            try {
                stopping.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connection.setupCommunication(address, this);
    }

    @Override
    public int getType() {
        // This implementation reports type 1, the same value it passes to the data parser in
        // sendRaw.
        return 1;
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean sendRaw(byte[] bytes) {
        // Raw bytes are not written to the channel here; they go to the shared OBC data parser as
        // if received on type 1.
        return ObcCommDataParser.getInstance().parseData(bytes, 1);
    }

    @Override
    public void handleMessage(Packet packet) {
        // When the channel is connected the payload is sent and success is reported for the packet
        // id; otherwise failure is reported and the control is marked as syncing.
        if(connection.isConnected()) {
            connection.sendData(packet.getPayload(), packet.getDelimiter());
            notifyBluetooth(packet.getValue());
            ObcCommunicationControl.getInstance().setSyncing(false);
        }
        else {
            writeToBluetooth(packet.getValue());
            ObcCommunicationControl.getInstance().setSyncing(true);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public long getLastPairingTime() {
        return -1;
    }

    @Override
    public long getPairingTimeout() {
        return -1;
    }

    @Override
    public void send(BigInteger uniqueId, int messageType, Object[] args) {
        // Reached for a message that was not sent (its XML failed validation): its id is reported
        // as failed, as handleMessage does for a packet that cannot be sent.
        writeToBluetooth(uniqueId);
    }

    @Override
    public void onPairingChanged(boolean connected, ConnectionState connectionState){
        Log.v("ObcCommunicationPassthrough", "pairingChanged");

        //refresh connection state
        if(!connected) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "ObcCommPassThrough pairingChanged to ConnectionState SEARCHING");
            ObcCommunicationControl.getInstance().refreshSearching();
        }
    }

    @Override
    public void stop() {
        Log.v("ObcCommunicationPassthrough", "stop");
        // The channel is stopped on a new thread so the caller is not blocked while it closes.
        if(connection != null) (stopping = new Thread(() ->{ connection.stop();})).start();
    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
