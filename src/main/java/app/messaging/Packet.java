/*
 * Holds one message's routing ids, payload, arguments and status in public mutable fields with
 * plain accessors. The constructor sets every field except createdAt, which stays 0 until
 * setCreatedAt is called, and fixes the starting state at 1. getAge, isLoopback and isMultiPart
 * derive values from the time and id fields.
 */
package app.messaging;

import app.util.TimeUtility;

import java.math.BigInteger;

public class Packet
{
    public int type;
    public int subtype;
    public short sourceId; // if this is a loopback message, then the source and destination are equal
    public short destId;
    public BigInteger bigValue;
    public int payloadSize;
    public byte[] data;
    public Object[] args;
    public boolean acknowledged;
    public int state;
    public int flags;

    public long createdAt;
    public String text;
    public String sender;

    public Packet(int type, int subtype, short sourceId, short destId, byte[] data, int flags, BigInteger bigValue, int payloadSize, Object[] args, boolean acknowledged,
                  String text, String sender)
    {
        this.type = type;
        this.subtype = subtype;
        this.sourceId = sourceId;
        this.destId = destId;

        this.data = data;
        this.flags = flags;
        this.bigValue = bigValue;
        this.payloadSize = payloadSize;
        this.args = args;
        this.acknowledged = acknowledged;

        // The starting state is always 1 whatever the arguments are; only setState changes it.
        this.state = 1;

        this.text = text;
        this.sender = sender;
    }

    /**
     * Works in the units of TimeUtility.getSecondsSince2000: createdAt 1000 and a current reading
     * of 1060 give an age of 60. If setCreatedAt was never called, createdAt is 0 and the age
     * equals the whole current reading.
     */
    public long getAge()
    {
        return TimeUtility.getSecondsSince2000() - createdAt;
    }

    public Object[] getArgs()
    {
        return args;
    }

    public int getPayloadSize()
    {
        return payloadSize;
    }

    public short getSourceId()
    {
        return sourceId;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getText()
    {
        return text;
    }

    public int getState()
    {
        return state;
    }

    public short getDestId()
    {
        return destId;
    }

    public int getSubtype()
    {
        return subtype;
    }

    public int getFlags()
    {
        return flags;
    }

    public String getSender()
    {
        return sender;
    }

    public BigInteger getBigValue()
    {
        return bigValue;
    }

    public int getType()
    {
        return type;
    }

    public boolean isLoopback()
    {
        // A packet counts as loopback exactly when its source and destination ids are equal.
        return sourceId == destId;
    }

    public boolean isMultiPart()
    {
        // Only destId is checked: 2 or more counts as multi-part, while 0, 1 and negative ids do
        // not.
        return destId > 1;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setCreatedAt(long time)
    {
        createdAt = time;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }
}
