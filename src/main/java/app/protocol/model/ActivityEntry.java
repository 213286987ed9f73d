/*
 * Abstract timed entry that adds a duration, a planning target kind, start and end buffer details,
 * closed and auto-closed flags, and the four show-on flags of EntryPropertyHolder. Its Parcel
 * constructor and writeToParcel extend TimedEntry's layout in one shared order: the base fields
 * first, then the two booleans, the holder flags through OperandSerializer, the two buffer details
 * and finally the kind code. Any field added here must be written and read at the same position in
 * both methods, or every later field is read from the wrong offset.
 */
package app.protocol.model;

import serialization.OperandSerializer;
import app.form.listener.EntryPropertyHolder;
import app.form.model.PlanningTargetType;
import app.form.model.ScriptOpcode;
import app.util.ParcelUtility;

import android.os.Parcel;

public abstract class ActivityEntry extends TimedEntry implements EntryPropertyHolder {

    public long duration;

    /**
     * Starts as UNDEFINED rather than null because writeToParcel calls kind.getCode(), so kind
     * must stay non-null whenever the entry is written.
     */
    public PlanningTargetType kind = PlanningTargetType.UNDEFINED;

    public BufferInfo startDetail;;

    public BufferInfo endDetail;

    public boolean closed;

    public boolean autoClosed = false;


    public BufferInfo getEndDetail() {
        return this.endDetail;
    }

    public PlanningTargetType getKind() {
        return this.kind;
    }

    public BufferInfo getStartDetail() {
        return this.startDetail;
    }

    public long getDuration() {
        return this.duration;
    }

    public ActivityEntry(ScriptOpcode type, long time) {
        super(type, time);
    }

    public boolean getAutoClosed() {
        return this.autoClosed;
    }

    public boolean getClosed() {
        return this.closed;
    }

    /** AutoSelect: the entry is answered from its display buffer (getSource) without asking. */
    public boolean isPrefilled() {
        // Reads the same flag as getAutoClosed, so setAutoClosed changes both answers.
        return this.autoClosed;
    }

    /** DisplayFromStorage: the buffer the entry shows and is prefilled from. */
    public BufferInfo getSource() {
        // Returns the same field as getEndDetail, so setEndDetail changes what this returns.
        return this.endDetail;
    }

    public void setAutoClosed(boolean autoClosed) {
        this.autoClosed = autoClosed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setEndDetail(BufferInfo endDetail) {
        this.endDetail = endDetail;
    }

    public void setKind(PlanningTargetType kind) {
        this.kind = kind;
    }

    public boolean showOnTrip;

    @Override
    public boolean isShowOnTrip() {
        return showOnTrip;
    }

    public void setStartDetail(BufferInfo startDetail) {
        this.startDetail = startDetail;
    }

    @Override
    public void setShowOnTrip(boolean value) {
        this.showOnTrip = value;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean showOnPlace;
    @Override
    public void setShowOnPlace(boolean value) {
        this.showOnPlace = value;
    }

    public boolean showOnJob;
    @Override
    public boolean isShowOnJob() {
        return showOnJob;
    }



    public boolean showOnProduct;
    @Override
    public boolean isShowOnProduct() {
        return showOnProduct;
    }

    @Override
    public void setShowOnJob(boolean value) {
        showOnJob = value;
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
        // Base fields go first because the Parcel constructor calls super(type, in) before reading
        // anything of its own, so both sides meet at the same offset.
        super.writeToParcel(parcel, i);
        ParcelUtility.writeBoolean(autoClosed, parcel);
        ParcelUtility.writeBoolean(  closed,parcel);
        // The holder flags sit between the two booleans and the buffer details, matching the
        // readFlags call in the Parcel constructor.
        OperandSerializer.writeFlags(this,parcel);

        // Write optional entity as parcelable
        OperandSerializer.writeBufferInfo(startDetail,parcel,i);
        OperandSerializer.writeBufferInfo(endDetail,parcel,i);

        // Write enum fields
        parcel.writeInt( kind.getCode());
    }

    /**
     * Expects a parcel positioned just past the type code, since the type arrives as an argument;
     * the reads then follow writeToParcel's order one for one.
     */
    public ActivityEntry(ScriptOpcode type,Parcel in) {
        super(type,in);

        autoClosed = ParcelUtility.readBoolean(in);
        closed = ParcelUtility.readBoolean( in);
        OperandSerializer.readFlags(this,in);
        // Read optional entity as parcelable
        startDetail =  OperandSerializer.readBufferInfo(in);
        endDetail =  OperandSerializer.readBufferInfo(in);

        // Read enum fields
        kind =  PlanningTargetType.fromCode( in.readInt());
    }

}
