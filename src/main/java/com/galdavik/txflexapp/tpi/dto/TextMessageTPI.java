/*
 * Represents a text message with ids, type and status codes, two timestamps, an optional Addressee
 * and a related message id, and carries it across an Android Parcel. writeToParcel and
 * readFromParcel use one fixed sequence: long, int, String, int, long, long, Parcelable, long. The
 * Parcel constructor used by CREATOR delegates to readFromParcel, so these two methods alone
 * define the format.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class TextMessageTPI implements Parcelable
{
    /**
     * Numeric fields start at 0 when an object is built with the no-argument constructor, so an
     * unset id or timestamp reads as 0 rather than as missing.
     */
    private long        msgId        = 0;
    private int         msgType      = 0;
    private String      msg;
    private int         msgStatus    = 0;
    private long        timeCreated  = 0;
    private long        timeUpdates  = 0;
    /**
     * May stay null. writeParcelable records a null marker for it and readParcelable then returns
     * null, so a message without an addressee still round-trips.
     */
    private Addressee   addressee = null;
    private long        msgRelatedId = 0;
    public TextMessageTPI()
    {

    }
    @Override
    public int describeContents() { return 0; }
    public Addressee getAddressee()
    {
        return addressee;
    }
    public String getMsg()
    {
        return msg;
    }
    public long getMsgId()
    {
        return msgId;
    }
    public long getMsgRelatedId() { return msgRelatedId; }
    public int getMsgStatus()
    {
        return msgStatus;
    }
    public int getMsgType()
    {
        return msgType;
    }
    public long getTimeCreated()
    {
        return timeCreated;
    }
    public long getTimeUpdates()
    {
        return timeUpdates;
    }
    public void readFromParcel(Parcel in)
    {
        msgId = in.readLong();
        msgType = in.readInt();
        msg = in.readString();
        msgStatus = in.readInt();
        timeCreated = in.readLong();
        timeUpdates = in.readLong();
        // Passes Addressee's class loader so the class named in the Parcel can be resolved when
        // the nested object is rebuilt.
        addressee = in.readParcelable(Addressee.class.getClassLoader());
        msgRelatedId = in.readLong();
    }
    public void setAddressee(Addressee value)
    {
        addressee = value;
    }
    public void setMsg(String value)
    {
        msg = value;
    }
    public void setMsgId(long value)
    {
        msgId = value;
    }
    public void setMsgRelatedId(long value) {msgRelatedId = value;}
    public void setMsgStatus(int value)
    {
        msgStatus = value;
    }
    public void setMsgType(int value)
    {
        msgType = value;
    }
    public void setTimeCreated(long timeCreated)
    {
        this.timeCreated = timeCreated;
    }
    public void setTimeUpdates(long timeUpdates)
    {
        this.timeUpdates = timeUpdates;
    }
    @Override
    public String toString()
    {
        return "TextMessageTPI{" +
                "msgId=" + msgId +
                ", msgType=" + msgType +
                ", msg='" + msg + '\'' +
                ", msgStatus=" + msgStatus +
                ", timeCreated=" + timeCreated +
                ", timeUpdates=" + timeUpdates +
                ", addressee=" + addressee +
                ", msgRelatedId=" + msgRelatedId +
                '}';
    }
    public void writeToParcel(Parcel dest,
            int flags)
    {
        dest.writeLong(msgId);
        dest.writeInt(msgType);
        dest.writeString(msg);
        dest.writeInt(msgStatus);
        dest.writeLong(timeCreated);
        dest.writeLong(timeUpdates);
        // Forwards the caller's flags to the nested Addressee, which writeParcelable prefixes with
        // its class name for readParcelable to match.
        dest.writeParcelable(addressee, flags);
        // Written after the nested Addressee, so the reader must consume the whole Addressee
        // before the readLong for this field. Moving it shifts every field read after the change.
        dest.writeLong(msgRelatedId);
    }
    /**
     * Delegates to readFromParcel, keeping a single definition of the read order.
     */
    public TextMessageTPI(Parcel in)
    {
        this.readFromParcel(in);
    }
    public static final Parcelable.Creator<TextMessageTPI> CREATOR = new Creator<TextMessageTPI>()
                                                                   {
                                                                       public TextMessageTPI createFromParcel(Parcel source)
                                                                       {
                                                                           return new TextMessageTPI(source);
                                                                       }
                                                                       public TextMessageTPI[] newArray(int size)
                                                                       {
                                                                           return new TextMessageTPI[size];
                                                                       }
                                                                   };

}
