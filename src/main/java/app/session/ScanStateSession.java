/*
 * Scan-state entry that reuses ChoiceOperation for its data and Parcel handling, fixing the opcode
 * to SCAN_STATE and routing visitors to their scan-state handler.
 */
package app.session;

import android.os.Parcel;

import app.form.event.ChoiceOperation;
import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;

public final class ScanStateSession extends ChoiceOperation {
    @Override
    public void accept(final EntryVisitor visitor) {
        visitor.visitScanState(this);
    }

    public ScanStateSession(long id) {
        super(ScriptOpcode.SCAN_STATE, id);
    }

    public ScanStateSession(Parcel in) {
        super(ScriptOpcode.SCAN_STATE, in);
    }
}
