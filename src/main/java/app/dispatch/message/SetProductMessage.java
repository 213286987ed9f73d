/*
 * Carries a SET_PRODUCT entry with a quantity, a product reference and active and discounted
 * flags. Unlike the ActionMessage siblings, it extends TimedEntry directly. Instances come from a
 * tick or from a Parcel, and accept routes them to visitSetProduct.
 */
package app.dispatch.message;

import app.util.ParcelUtility;

import serialization.OperandSerializer;

import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

public final class SetProductMessage extends TimedEntry {

	public int quantity;
	public EventRef product;
	/**
	 * Nothing initialises these fields, so a message built from a tick starts with 0, null and
	 * false until the setters run.
	 */
	public boolean active;
	public boolean discounted;

	public SetProductMessage(final long tick) {
		super(ScriptOpcode.SET_PRODUCT, tick);
	}

	public int getQuantity() {
		return quantity;
	}

	public EventRef getProduct() {
		return product;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isDiscounted() {
		return discounted;
	}

	public void setQuantity(final int quantity) {
		this.quantity = quantity;
	}

	public void setProduct(final EventRef product) {
		this.product = product;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setDiscounted(final boolean discounted) {
		this.discounted = discounted;
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetProduct(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {

		super.writeToParcel(dest, flags);

		// Fields go out as active, product, quantity, discounted, which is not their declaration
		// order. The Parcel constructor follows this same sequence.
		ParcelUtility.writeBoolean(active, dest);

		OperandSerializer.writeEventRef(product, dest, flags);

		dest.writeInt(quantity);
		ParcelUtility.writeBoolean(discounted, dest);
	}

	public SetProductMessage(final Parcel source) {

		super(ScriptOpcode.SET_PRODUCT, source);

		active = ParcelUtility.readBoolean(source);

		product = OperandSerializer.readEventRef(source);

		quantity = source.readInt();
		discounted = ParcelUtility.readBoolean(source);
	}
}
