/*
 * Acknowledgement packet carrying a major and a minor number. It dispatches to the visitor's ack
 * handler and always uses HIGHEST priority. It is acknowledged and persistent but not reliable,
 * and returns fixed empty content: a zero value, code 0 and null args.
 */
package net.ixvevel;

import app.messaging.Priority;

import java.math.BigInteger;

public final class AckPacket extends Packet {
    /**
     * Public and non-final, so any holder can change major and minor after construction, and the
     * getters return whatever is current.
     */
    public short major;
    public short minor;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visitAck(this);
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean isReliable() {
        return false;
    }

    @Override
    public boolean isAcknowledged() {
        return true;
    }

    @Override
    public Object[] getArgs() {
        return null;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public BigInteger getValue() {
        return BigInteger.ZERO;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getName() {
        return "ACK";
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }

    /**
     * The base constructor generates a random uuid here and stores a null payload.
     */
    public AckPacket(int type, short major, short minor) {
        super(type, null, Priority.HIGHEST);
        this.major = major;
        this.minor = minor;
    }

    /**
     * Keeps the caller's uuid as given; payload is never set and stays null unless setPayload is
     * called.
     */
    public AckPacket(String uuid, int type, short major, short minor) {
        super(uuid, type, Priority.HIGHEST);
        this.major = major;
        this.minor = minor;
    }
}
