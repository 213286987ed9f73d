/*
 * Session base type that keeps the four show-on visibility flags behind the EntryPropertyHolder
 * accessors and adds them to Parcel serialisation.
 */
package app.session;

import android.os.Parcel;

import app.form.listener.EntryPropertyHolder;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.TimedEntry;

/**
 * Holds the four planning-level visibility flags shared by every session. They are serialised
 * after the TimedEntry data, so subclasses append their own fields after them.
 */
public abstract class BaseSession extends TimedEntry implements EntryPropertyHolder {
    public boolean showOnTrip;
    public boolean showOnPlace;
    public boolean showOnProduct;
    public boolean showOnJob;

    /**
     * The opcode comes from the concrete subclass, which passes its own fixed ScriptOpcode.
     */
    public BaseSession(final ScriptOpcode opcode, final long id) {
        super(opcode, id);
    }

    @Override
    public boolean isShowOnPlace() {
        return showOnPlace;
    }

    @Override
    public void setShowOnPlace(boolean showOnPlace) {
        this.showOnPlace = showOnPlace;
    }

    @Override
    public void setShowOnTrip(boolean showOnTrip) {
        this.showOnTrip = showOnTrip;
    }

    @Override
    public boolean isShowOnJob() {
        return showOnJob;
    }

    @Override
    public boolean isShowOnProduct() {
        return showOnProduct;
    }

    @Override
    public void setShowOnJob(boolean showOnJob) {
        this.showOnJob = showOnJob;
    }

    @Override
    public void setShowOnProduct(boolean showOnProduct) {
        this.showOnProduct = showOnProduct;
    }

    @Override
    public boolean isShowOnTrip() {
        return showOnTrip;
    }

    /**
     * The write order here, superclass data and then the properties, must stay matched by the
     * Parcel constructor, because Parcel reads are positional.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        OperandSerializer.writeProperties(this, dest);
    }

    /**
     * Subclasses call this first and then read their own fields, in the same order as their
     * writeToParcel.
     */
    public BaseSession(final ScriptOpcode opcode, Parcel in) {
        super(opcode, in);
        OperandSerializer.readProperties(this, in);
    }
}
