/*
 * Log entry that always uses LOWEST priority and carries a value, a code and an argument array,
 * which the getters return unchanged. It dispatches to visitLogging and is reliable but neither
 * acknowledged nor persistent.
 */
package net.ixvevel;

import app.messaging.Priority;

import java.math.BigInteger;

public final class LoggingPacket extends Packet {
    public final BigInteger value;
    public final int code;
    /**
     * The array reference is stored as passed, so the caller and this packet share one array, and
     * its elements can still change despite final.
     */
    public final Object[] args;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visitLogging(this);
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
        return false;
    }


    @Override
    public Object[] getArgs() {
        return args;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public BigInteger getValue() {
        return value;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return "LOGGING";
    }


    /**
     * The only constructor requires a uuid, so a logging packet never gets a generated one; its
     * payload stays null.
     */
    public LoggingPacket(String uuid, int type, BigInteger value, int code, Object[] args) {
        super(uuid, type, Priority.LOWEST);
        this.value = value;
        this.code = code;
        this.args = args;
    }
}
