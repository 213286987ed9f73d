package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.model.ParcelablePayload;
import app.protocol.model.ActivityEntry;
import app.form.model.ScriptOpcode;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an electronic consignment note message.
 * <p>
 * It is parcelable, allowing for easy transmission between app components.
 * It holds a list of {@link ParcelablePayload} items.
 */
public class EcmrMessage extends ActivityEntry {
    /**
     * Starts as an empty list when built by time, but becomes null after unparcelling if null was
     * written.
     */
    public List<ParcelablePayload> items;
    /**
     * The Gson instance is not written to the parcel, so it is null after the Parcel constructor.
     */
    public Gson gson;

    public EcmrMessage(long startTime) {
        super(ScriptOpcode.ECMR, startTime);
        items = new ArrayList<>();
        gson = new Gson();
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitEcmr(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds a {@link ParcelablePayload} to the list of items.
     *
     * @param item The payload item to add.
     */
    public void addItem(ParcelablePayload item) {
        this.items.add(item);
    }

    /**
     * Gets the list of items.
     *
     * @return The list of {@link ParcelablePayload} items.
     */
    public final List<ParcelablePayload> getItems() {
        return items;
    }

    /**
     * The superclass fields are written first, matching the Parcel constructor, which reads through
     * super. Both sides must agree on the layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A marker byte of 0 means null and 1 means a list follows; the constructor only reads the
        // list on 1.
        if (items == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(items);
        }
    }

    public EcmrMessage(Parcel in) {
        super(ScriptOpcode.ECMR, in);
        // Any byte other than 1 is treated as a null list.
        if (in.readByte() == 0x01) {
            items = new ArrayList<>();
            in.readList(items, ParcelablePayload.class.getClassLoader());
        } else {
            items = null;
        }
    }

}
