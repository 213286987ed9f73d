/*
 * Carries a SET_SIGNATURE action with no fields of its own. Parcelling and restoring rely wholly
 * on ActionMessage, and accept routes it to visitSetSignature.
 */
package app.dispatch.message;

import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;

import android.os.Parcel;

public final class SetSignatureMessage extends ActionMessage {

	public SetSignatureMessage(final long tick) {
		super(ScriptOpcode.SET_SIGNATURE, tick);
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetSignature(this);
	}

	public SetSignatureMessage(final Parcel source) {
		super(ScriptOpcode.SET_SIGNATURE, source);
	}
}
