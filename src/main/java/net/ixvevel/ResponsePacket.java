/*
 * Binary response packet carrying a value, a code, an argument array and a name chosen by the
 * caller, at a priority also chosen by the caller. It dispatches to visitResponse and is reliable
 * and persistent. Whether it counts as acknowledged is a mutable flag rather than a constant.
 */
package net.ixvevel;

import app.messaging.Priority;

import java.math.BigInteger;

public final class ResponsePacket extends Packet {
    public final BigInteger value;
    public final int code;
    public final Object[] args;
    public final String name;
    /**
     * Not set by any constructor, so it starts false and isAcknowledged reports false until
     * setAcknowledged(true) is called.
     */
    public boolean acknowledged;

    /**
     * Short form: uuid generated, payload stored, code fixed at 0 and args null.
     */
    public ResponsePacket(int type, byte[] payload, Priority priority, BigInteger value, String name) {
        super(type, payload, priority);
        this.value = value;
        this.code = 0;
        this.args = null;
        this.name = name;
    }


    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visitResponse(this);
    }

    @Override
    public boolean isBinary() {
        return true;
    }

    @Override
    public boolean isReliable() {
        return true;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isAcknowledged() {
        return this.acknowledged;
    }


    @Override
    public Object[] getArgs() {
        return args;
    }

    @Override
    public BigInteger getValue() {
        return value;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Returns the stored name, which may be null; matchesName then returns false for any argument.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    /**
     * Full form that generates a uuid and stores the payload.
     */
    public ResponsePacket(int type, byte[] payload, Priority priority, BigInteger value, int code, Object[] args, String name) {
        super(type, payload, priority);
        this.value = value;
        this.code = code;
        this.args = args;
        this.name = name;
    }


    /**
     * Keeps the given uuid, and payload stays null.
     */
    public ResponsePacket(String uuid, int type, Priority priority, BigInteger value, int code, Object[] args, String name) {
        super(uuid, type, priority);
        this.value = value;
        this.code = code;
        this.args = args;
        this.name = name;
    }
}
