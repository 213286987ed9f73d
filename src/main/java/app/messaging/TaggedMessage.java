/*
 * Adds a mutable string tag to Packet; the tag stays null until setTag is called.
 */
package app.messaging;

import java.math.BigInteger;

/**
 * Packet that carries an additional tag.
 */
public final class TaggedMessage extends Packet
{

    /**
     * Tag of this message.
     */
    public String tag;

    public TaggedMessage(int type, int subtype, short sourceid, short destid, byte[] data, int index, BigInteger bigval, int bytesread,
                         Object[] extradata, boolean packetprocessed, String dataname, String name)
    {
        // Arguments map by position, so index becomes flags, bytesread payloadSize, dataname text
        // and name sender.
        super(type, subtype, sourceid,destid,data,index,bigval,bytesread,extradata,packetprocessed,dataname,name);
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }
}
