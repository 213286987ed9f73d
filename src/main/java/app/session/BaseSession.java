package app.session;

import android.os.Parcel;

import app.form.listener.EntryPropertyHolder;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.TimedEntry;

/**
 * Holds the four flags shared by every session. They are serialised after the TimedEntry data, so
 * subclasses append their own fields after them.
 */
public abstract class BaseSession extends TimedEntry implements EntryPropertyHolder {
    public boolean enabled;
    public boolean locked;
    public boolean archived;
    public boolean hidden;

    public BaseSession(final ScriptOpcode opcode, final long id) {
        super(opcode, id);
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isArchived() {
        return archived;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The flags go after the TimedEntry data. The Parcel constructor reads them back at the
        // same point.
        OperandSerializer.writeProperties(this, dest);
    }

    public BaseSession(final ScriptOpcode opcode, Parcel in) {
        super(opcode, in);
        // Runs after super so the Parcel cursor sits just past the TimedEntry data, matching
        // writeToParcel.
        OperandSerializer.readProperties(this, in);
    }
}
