/*
 * Carries a transaction entry under the STC opcode: a list of ids, optional card data, payment and
 * change references, a receipt buffer and five status flags. It extends TimedEntry, is built from
 * a tick or restored from a Parcel, and accept routes it to visitSetTransaction. writeToParcel and
 * the Parcel constructor define one fixed wire order that both must keep in step.
 */
package app.dispatch.message;

import app.util.ParcelUtility;

import serialization.OperandSerializer;

import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;
import app.protocol.model.BufferInfo;
import app.protocol.model.CardInfo;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class SetTransactionMessage extends TimedEntry {

	/**
	 * Starts as an empty list in the tick constructor, and setIds can replace it with any list.
	 */
	public List<Long> ids;

	public CardInfo card;
	public EventRef payment;

	public boolean cancelled;
	public boolean refunded;
	public boolean voided;
	public boolean tipped;
	public boolean printed;

	public BufferInfo receipt;
	public EventRef change;

	public SetTransactionMessage(final long tick) {
		super(ScriptOpcode.STC, tick);
		ids = new ArrayList<>();
	}

	public void addId(final long tick) {
		// Recreates the list when it is null, for example after setIds(null), so the next add
		// starts a fresh list.
		if (ids == null)
			ids = new ArrayList<>();
		ids.add(tick);
	}

	public BufferInfo getReceipt() {
		return receipt;
	}

	public List<Long> getIds() {
		return ids;
	}

	public EventRef getChange() {
		return change;
	}

	public CardInfo getCard() {
		return card;
	}

	public EventRef getPayment() {
		return payment;
	}

	public boolean isPrinted() {
		return printed;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isTipped() {
		return tipped;
	}

	public boolean isRefunded() {
		return refunded;
	}

	public boolean isVoided() {
		return voided;
	}

	public void setReceipt(final BufferInfo receipt) {
		this.receipt = receipt;
	}

	public void setPrinted(final boolean printed) {
		this.printed = printed;
	}

	public void setCancelled(final boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setTipped(final boolean tipped) {
		this.tipped = tipped;
	}

	public void setIds(final List<Long> ids) {
		this.ids = ids;
	}

	public void setChange(final EventRef change) {
		this.change = change;
	}

	public void setCard(final CardInfo ref) {
		card = ref;
	}

	public void setPayment(final EventRef ref) {
		payment = ref;
	}

	public void setRefunded(final boolean refunded) {
		this.refunded = refunded;
	}

	public void setVoided(final boolean voided) {
		this.voided = voided;
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetTransaction(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {

		super.writeToParcel(dest, flags);

		// The count is written first so the reader knows how many longs follow. With two ids, the
		// stream holds 2, then id0, then id1.
		dest.writeInt(ids.size());

		for (final long id : ids)
			dest.writeLong(id);

		// Writes a presence flag and then, only when card is set, the card itself. The constructor
		// reads that flag with readBoolean to decide whether to build a CardInfo.
		if (ParcelUtility.writeIsNotNull(card, dest))
			card.writeToParcel(dest, flags);

		ParcelUtility.writeBoolean(cancelled, dest);
		ParcelUtility.writeBoolean(refunded, dest);
		ParcelUtility.writeBoolean(voided, dest);

		OperandSerializer.writeEventRef(payment, dest, flags);
		OperandSerializer.writeEventRef(change, dest, flags);

		ParcelUtility.writeBoolean(tipped, dest);

		OperandSerializer.writeBufferInfo(receipt, dest, flags);

		ParcelUtility.writeBoolean(printed, dest);
	}

	public SetTransactionMessage(final Parcel source) {

		super(ScriptOpcode.STC, source);

		// Sizes the list from the count written by writeToParcel, then reads exactly that many
		// longs.
		final int count = source.readInt();

		ids = new ArrayList<>(count);

		for (int i = 0; i < count; i++)
			ids.add(source.readLong());

		if (ParcelUtility.readBoolean(source))
			card = new CardInfo(source);

		cancelled = ParcelUtility.readBoolean(source);
		refunded = ParcelUtility.readBoolean(source);
		voided = ParcelUtility.readBoolean(source);

		payment = OperandSerializer.readEventRef(source);
		change = OperandSerializer.readEventRef(source);

		tipped = ParcelUtility.readBoolean(source);

		receipt = OperandSerializer.readBufferInfo(source);
		printed = ParcelUtility.readBoolean(source);
	}
}
