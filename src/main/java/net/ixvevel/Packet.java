/*
 * Abstract base for every packet kind. It holds the shared uuid, type, payload, priority and
 * delimiter and leaves the flags and content getters to subclasses. Through accept, a packet calls
 * the PacketVisitor method for its own kind, so a handler can treat each kind separately without
 * type checks.
 */
package net.ixvevel;

import app.messaging.Priority;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.UUID;

public abstract class Packet {
    public String uuid;
    public int type;
    public byte[] payload;
    public Priority priority;
    /**
     * Starts as a single dot until setDelimiter replaces it.
     */
    public String delimiter = ".";

    public abstract void accept(PacketVisitor visitor);

    public abstract boolean isBinary();

    public abstract boolean isReliable();

    public abstract boolean isAcknowledged();

    public abstract Object[] getArgs();

    public abstract BigInteger getValue();

    public abstract int getCode();

    public abstract String getName();

    public abstract boolean isPersistent();

    public byte[] getPayload() {
        return payload;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * Returns false whenever this packet's own name is null or empty, even if the argument is also
     * empty or null. Otherwise equals decides, case-sensitive, so "ack" does not match "ACK".
     */
    public boolean matchesName(String name) {
        if (TextUtils.isEmpty(getName())) {
            return false;
        } else {
            return getName().equals(name);
        }
    }


    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public Packet(int type, byte[] payload, Priority priority) {
        // Each call yields a new random UUID string, so two packets built this way get different
        // uuids.
        this.uuid = UUID.randomUUID().toString();
        this.type = type;
        this.payload = payload;
        this.priority = priority;
    }

    /**
     * Leaves payload null, and stores the uuid as passed, even if it is null.
     */
    public Packet(String uuid, int type, Priority priority) {
        this.uuid = uuid;
        this.type = type;
        this.priority = priority;
    }
}
