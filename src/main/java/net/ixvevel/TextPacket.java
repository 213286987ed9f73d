/*
 * Text packet that always uses HIGHEST priority and carries a name, value, code and arguments
 * supplied by the caller. It dispatches to visitText, is reliable, acknowledged and persistent,
 * and is not binary.
 */
package net.ixvevel;

import app.messaging.Priority;

import java.math.BigInteger;

public final class TextPacket extends Packet {
    public final BigInteger value;
    public final int code;
    public final Object[] args;
    public final String name;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visitText(this);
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
        return args;
    }

    @Override
    public boolean isPersistent() {
        return true;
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
        // Returns the stored name, which may be null; matchesName then returns false.
        return name;
    }

    /**
     * Generates a uuid and stores the payload; code is fixed at 0 and args is null.
     */
    public TextPacket(int type, byte[] payload, BigInteger value, String name) {
        super(type, payload, Priority.HIGHEST);
        this.value = value;
        this.code = 0;
        this.args = null;
        this.name = name;
    }

    /**
     * Same as the short form, but the caller also supplies the code and the argument array.
     */
    public TextPacket(int type, byte[] payload, BigInteger value, int code, Object[] args, String name) {
        super(type, payload, Priority.HIGHEST);
        this.value = value;
        this.code = code;
        this.args = args;
        this.name = name;
    }


    /**
     * Keeps the given uuid; no payload is taken, so it stays null.
     */
    public TextPacket(String uuid, int type, BigInteger value, int code, Object[] args, String name) {
        super(uuid, type, Priority.HIGHEST);
        this.value = value;
        this.code = code;
        this.args = args;
        this.name = name;
    }
}
