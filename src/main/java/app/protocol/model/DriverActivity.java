/*
 * Parcelable record of one driver activity: an optional ChoiceOperation segment, an index, timing
 * values, paused, manual, enabled and review flags, an event reference, a buffer detail and the
 * four EntryPropertyHolder show-on flags. The constructors set only segment, index and paused;
 * every other field keeps its default, and enabled starts true. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds instances through that constructor.
 * segment and needsReview are not part of the parcel, so a rebuilt instance has them as null and
 * false.
 */
package app.protocol.model;

import serialization.OperandSerializer;
import app.form.event.ChoiceOperation;
import app.form.listener.EntryPropertyHolder;
import app.util.ParcelUtility;

import android.os.Parcel;
import android.os.Parcelable;

public final class DriverActivity implements EntryPropertyHolder, Parcelable {


    public ChoiceOperation segment;

    public boolean needsReview;

    public int index;

    public boolean paused;


    public long timestamp;


    public long duration;


    public boolean manual;


    public EventRef eventRef;

    public BufferInfo detail;

    /**
     * Defaults to true, so a new activity reports "H" from getStatusCode and is written to a
     * parcel as enabled.
     */
    public boolean enabled = true;

    public DriverActivity(ChoiceOperation action, int index) {
        // Shorthand for an activity that is not paused.
        this(action, index, false);
    }

    public DriverActivity(ChoiceOperation action, int index, boolean paused) {
        this.segment = action;
        this.index = index;
        this.paused = paused;
    }

    public DriverActivity(int index, boolean paused) {
        // Creates an activity without a segment; getSegment returns null until setSegment is
        // called.
        this(null, index, paused);
    }


    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    public void setDuration(long value) {
        this.duration = value;
    }

    public BufferInfo getDetail() {
        return detail;
    }

    /**
     * Appends "M" when manual and then "H" when enabled, always in that order. Manual and enabled
     * gives "MH", only enabled gives "H", and neither gives an empty string.
     */
    public String getStatusCode() {
        String str = "";

        if (manual) {
            str = str + "M";
        }

        if (enabled) {
            str = str + "H";

        }
        return str;
    }
    public long getTimestamp() {
        return timestamp;
    }

    public int getIndex() {
        return index;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public EventRef getEventRef() {
        return eventRef;
    }

    public ChoiceOperation getSegment() {
        return segment;
    }
    public long getDuration() {
        return duration;
    }

    public boolean showOnTrip;

    @Override
    public boolean isShowOnTrip() {
        return showOnTrip;
    }

    @Override
    public void setShowOnTrip(boolean value) {
        showOnTrip = value;
    }

    public boolean showOnPlace;


    @Override
    public void setShowOnPlace(boolean value) {
        showOnPlace = value;
    }

    public boolean showOnJob;
    @Override
    public boolean isShowOnJob() {
        return showOnJob;
    }


    public boolean getPaused() {
        return this.paused;
    }

    public boolean getNeedsReview() {
        return needsReview;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean showOnProduct;
    @Override
    public boolean isShowOnProduct() {
        return showOnProduct;
    }

    public void setManual(boolean value) {
        this.manual = value;
    }

    public void setDetail(BufferInfo value) {
        this.detail = value;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }
    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    @Override
    public void setShowOnJob(boolean value) {
        showOnJob = value;
    }
    public void setEventRef(EventRef value) {
        this.eventRef = value;
    }

    @Override
    public void setShowOnProduct(boolean value) {
        showOnProduct = value;
    }


    @Override
    public boolean isShowOnPlace() {
        return showOnPlace;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes is the parcel layout: timestamp, index, duration, paused,
        // enabled, holder flags, manual, event reference, detail. The Parcel constructor must read
        // in this same order.
        parcel.writeLong(timestamp);
        parcel.writeInt(index);
        parcel.writeLong(duration);

        // Write boolean fields
        ParcelUtility.writeBoolean( paused,parcel);
        ParcelUtility.writeBoolean( enabled,parcel);

        // Write holder flags
        OperandSerializer.writeFlags(this,parcel);
        ParcelUtility.writeBoolean(manual, parcel);
        // The event reference and the detail go through OperandSerializer, which also receives the
        // flags argument i.
        OperandSerializer.writeEventRef(eventRef,parcel,i);
        OperandSerializer.writeBufferInfo(detail, parcel,i);
    }

    /**
     * Mirrors writeToParcel with one read per write; reordering either side shifts every later
     * field.
     */
    public DriverActivity (Parcel in) {
        timestamp = in.readLong();
        index =  in.readInt();
        duration = in.readLong();

        // Read boolean fields
        paused = ParcelUtility.readBoolean( in);
        enabled = ParcelUtility.readBoolean( in);

        // Read holder flags
        OperandSerializer.readFlags(this,in);
        manual = ParcelUtility.readBoolean( in);
        eventRef =  OperandSerializer.readEventRef(in);
        detail =  OperandSerializer.readBufferInfo(in);
    }

    public static final Creator<DriverActivity> CREATOR = new Creator<DriverActivity>() {
        @Override
        public DriverActivity createFromParcel(Parcel in) {
            return new DriverActivity(in);
        }

        @Override
        public DriverActivity[] newArray(int size) {
            return new DriverActivity[size];
        }
    };

    public void setSegment(ChoiceOperation action) {
        this.segment = action;
    }
    public void setNeedsReview(boolean value) {
        this.needsReview = value;
    }
}
