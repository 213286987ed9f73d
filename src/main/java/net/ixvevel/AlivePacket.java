/*
 * Keep-alive packet with no content of its own. It dispatches to visitAlive and always uses
 * HIGHEST priority. It is reliable, acknowledged and persistent, and returns a zero value, code 0
 * and null args.
 */
package net.ixvevel;

import app.messaging.Priority;

import java.math.BigInteger;

public final class AlivePacket extends Packet {
    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visitAlive(this);
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean isReliable() {
        return true;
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
        return "ALIVE";
    }

    /**
     * A random uuid is generated and the payload is set to null.
     */
    public AlivePacket(int type) {
        super(type, null, Priority.HIGHEST);
    }

    /**
     * Takes the caller's uuid instead of generating one; payload is left null.
     */
    public AlivePacket(String uuid, int type) {
        super(uuid, type, Priority.HIGHEST);
    }
}
