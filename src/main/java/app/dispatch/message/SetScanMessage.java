/*
 * Carries a SET_SCAN action with no fields of its own, so it parcels only what ActionMessage
 * writes and reads.
 */
package app.dispatch.message;

import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;

import android.os.Parcel;

public final class SetScanMessage extends ActionMessage {

	public SetScanMessage(final long tick) {
		super(ScriptOpcode.SET_SCAN, tick);
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetScan(this);
	}

	public SetScanMessage(final Parcel source) {
		super(ScriptOpcode.SET_SCAN, source);
	}
}
