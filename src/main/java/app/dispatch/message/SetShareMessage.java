/*
 * Carries a SET_SHARE action with a share id and a RequirementLevel mode, parcelled after the base
 * fields and dispatched to visitSetShare.
 */
package app.dispatch.message;

import app.form.model.RequirementLevel;
import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;

import android.os.Parcel;

public final class SetShareMessage extends ActionMessage {

	public long shareId = -1L;
	/**
	 * Defaults to OPTIONAL, so a message built from a tick already has a mode before setShareMode
	 * is called.
	 */
	public RequirementLevel shareMode = RequirementLevel.OPTIONAL;

	public SetShareMessage(final long tick) {
		super(ScriptOpcode.SET_SHARE, tick);
	}

	public RequirementLevel getShareMode() {
		return shareMode;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareMode(final RequirementLevel m) {
		shareMode = m;
	}

	public void setShareId(final long item) {
		shareId = item;
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetShare(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {

		super.writeToParcel(dest, flags);

		dest.writeLong(shareId);
		// The mode travels as its integer code, and RequirementLevel.fromCode turns it back into
		// an enum on read.
		dest.writeInt(shareMode.getCode());
	}

	public SetShareMessage(final Parcel source) {

		super(ScriptOpcode.SET_SHARE, source);

		shareId = source.readLong();
		shareMode = RequirementLevel.fromCode(source.readInt());
	}
}
