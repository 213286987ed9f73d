/*
 * Carries a SET_PICTURE action made of a visibility flag and a picture buffer. It is built from a
 * tick or rebuilt from a Parcel, and accept hands it to visitSetPicture. writeToParcel and the
 * Parcel constructor must keep the same field order after the base fields.
 */
package app.dispatch.message;

import app.util.ParcelUtility;

import serialization.OperandSerializer;

import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;
import app.protocol.model.BufferInfo;

import android.os.Parcel;

public final class SetPictureMessage extends ActionMessage {

	public boolean visible = false;
	public BufferInfo picture;

	public SetPictureMessage(final long tick) {
		super(ScriptOpcode.SET_PICTURE, tick);
	}

	public BufferInfo getPicture() {
		return picture;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public void setPicture(final BufferInfo from) {
		picture = from;
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetPicture(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {

		super.writeToParcel(dest, flags);

		// The flag goes after the base fields and before the picture, and the Parcel constructor
		// reads it back at that same point.
		ParcelUtility.writeBoolean(visible, dest);

		OperandSerializer.writeBufferInfo(picture, dest, flags);
	}

	public SetPictureMessage(final Parcel source) {

		super(ScriptOpcode.SET_PICTURE, source);

		visible = ParcelUtility.readBoolean(source);
		picture = OperandSerializer.readBufferInfo(source);
	}
}
