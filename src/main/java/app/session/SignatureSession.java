/*
 * Signature entry holding a single document event reference, serialised after the base session
 * fields and dispatched to the visitor's signature handler.
 */
package app.session;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.EventRef;

public final class SignatureSession extends BaseSession {
    public EventRef document;

    public SignatureSession(long id) {
        super(ScriptOpcode.SIGNATURE, id);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSignatureSession(this);
    }

    public EventRef getDocument() {
        return document;
    }

    public void setDocument(EventRef document) {
        this.document = document;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The document is the last value written, matching the single read after the base fields
        // in the Parcel constructor.
        OperandSerializer.writeEventRef(document, dest, flags);
    }

    public SignatureSession(Parcel in) {
        super(ScriptOpcode.SIGNATURE, in);
        document = OperandSerializer.readEventRef(in);
    }
}
