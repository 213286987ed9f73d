/*
 * Carries a long message id and a response string across a Parcel. The long is always written and
 * read before the string.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageResponse implements Parcelable {
    private long msgId;
    private String response;

    /**
     * Leaves msgId at 0 and response null until the setters run.
     */
    public MessageResponse() {
    }

    /**
     * Used by CREATOR; it relies on readFromParcel to fill both fields from the Parcel's current
     * position.
     */
    public MessageResponse(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<MessageResponse> CREATOR = new Creator<MessageResponse>() {
        @Override
        public MessageResponse createFromParcel(Parcel in) {
            return new MessageResponse(in);
        }

        @Override
        public MessageResponse[] newArray(int size) {
            return new MessageResponse[size];
        }
    };

    public long getMsgId() {
        return msgId;
    }

    public String getResponse() {
        return response;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel. Reading the string first would treat the long's bytes as string data
     * and leave both fields wrong.
     */
    public void readFromParcel(Parcel in) {
        msgId = in.readLong();
        response = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeString(response);
    }

    @Override
    public String toString() {
        return "MessageResponse{" +
                "msgId=" + msgId +
                ", response='" + response + '\'' +
                '}';
    }
}
