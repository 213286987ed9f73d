package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.protocol.model.BufferInfo;

/**
 * A parcelable pair of a text and a buffer item.
 **/
public class ParcelablePayload implements Parcelable {
    
    public String        text;
    public BufferInfo    item;
    
    public ParcelablePayload() {
    }

    /**
     * Get the item.
     *
     * @return the item as a BufferInfo object
     */
    public BufferInfo getItem() {
        return item;
    }

    /**
     * Get the text.
     *
     * @return the text as a String
     */
    public String getText() {
        return text;
    }

    /**
     * Set the item.
     *
     * @param item         The item to set
     */
    public void setItem(BufferInfo item) {
        this.item = item;
    }

    /**
     * Set the text.
     *
     * @param text         The text to set
     */
    public void setText(String text) {
        this.text = text;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // writeValue lets the item be written generically; the read side must use readValue in the
        // same order, text first.
        dest.writeValue(item);
    }

    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new Parcelable.Creator<ParcelablePayload>() {

        @Override
        public ParcelablePayload createFromParcel(Parcel source) {
            return new ParcelablePayload(source);
        }

        @Override
        public ParcelablePayload[] newArray(int size) {
            return new ParcelablePayload[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side corrupts
     * the data.
     */
    public ParcelablePayload(Parcel source) {
        text = source.readString();
        // The class loader is passed so the item can be rebuilt from the parcel. The cast fails if
        // a different type was written.
        item = (BufferInfo) source.readValue(BufferInfo.class.getClassLoader());
    }

}
