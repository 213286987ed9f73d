/*
 * A timed entry with a fixed opcode and no fields of its own: both constructors pass
 * TRAILER_DISCONNECT, the parcel holds only the base entry's data, and accept routes visitors to
 * visitListQuestion.
 */
package app.question;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;

/**
 * Trailer disconnection (TRAILER_DISCONNECT); it carries no parameters of its own.
 */
public final class ListQuestion extends TimedEntry {

    public ListQuestion(long id) {
        super(ScriptOpcode.TRAILER_DISCONNECT, id);
    }

    public ListQuestion(Parcel source) {
        super(ScriptOpcode.TRAILER_DISCONNECT, source);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitListQuestion(this);
    }
}
