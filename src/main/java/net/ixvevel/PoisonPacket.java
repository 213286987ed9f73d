package net.ixvevel;

import app.messaging.Priority;

import java.math.BigInteger;

/**
 * Marker packet that is ignored by visitors. It returns null from getValue, unlike most packet
 * types, which return a value here.
 */
public final class PoisonPacket extends Packet {
    @Override
    public void accept(PacketVisitor visitor) {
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
        return false;
    }

    @Override
    public Object[] getArgs() {
        return null;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public BigInteger getValue() {
        return null;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getName() {
        // Its spelling must match what callers pass to matchesName.
        return "POISSON";
    }


    public PoisonPacket(String uuid, int type, Priority priority) {
        super(uuid, type, priority);
    }
}
