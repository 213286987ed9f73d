/*
 * Turns a form answer into the byte array that EntryDataBuilder reads back, by acting as a visitor
 * over the answer types. encode passes itself to the answer's accept, the matching visit method
 * stores a new array in the public data field, and encode returns that field. Compound answers are
 * written field by field through ByteWriter in a fixed order that the builder must repeat. Single
 * ints, doubles and flags become raw big-endian arrays, and plain text is stored as its bytes
 * alone. The field keeps the last result until the next encode overwrites it.
 */
package com.galdavik.txflexapp.questionpath.dataaccess;

import app.inputs.ByteWriter;

import android.util.Pair;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DataValue;
import app.form.entry.DoubleData;
import app.form.entry.DocumentData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntData;
import app.form.entry.IntRange;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.LocationRecord;
import app.form.entry.MapRecord;
import app.form.entry.NfcScan;
import app.form.entry.PictureList;
import app.form.entry.ProblemReport;
import app.form.entry.ProductScan;
import app.form.entry.Remark;
import app.form.entry.SelectedChoiceData;
import app.form.entry.SelectedJob;
import app.form.entry.SelectedProduct;
import app.form.entry.SignatureRecord;
import app.form.entry.TagList;
import app.form.entry.TextRecord;
import app.form.entry.TextSpan;
import app.form.entry.TrailerSelection;

import app.form.visitor.AnswerListener;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.util.List;

public final class EntryDataEncoder implements AnswerListener {
	/**
	 * Result slot written by each visit method; every visit method assigns it, so encode never
	 * returns an earlier answer's bytes.
	 */
	public byte[] data;

	public byte[] encode(DataValue dataValue) {
		dataValue.accept(this);
		return data;
	}

	@Override
	public void visitSignatureRecord(SignatureRecord data) {
		this.data = new ByteWriter()
				.writeInt(data.getStrokes())
				.writeString(data.getData())
				.writeBoolean(data.isSigned())
				.writeString(data.getSigner())
				.writeString(data.getTitle())
				.writeInt(data.getVersion())
				.writeString(data.getNote())
				.toByteArray();
	}

	@Override
	public void visitFormattedTextData(FormattedTextData data) {
		// Both span lists go into one Pair so a single JSON document holds them. getBytes uses the
		// platform default charset, which the builder's new String also uses.
		Pair<List<TextSpan>, List<TextSpan>> pair = new Pair<List<TextSpan>, List<TextSpan>>(data.getItems(), data.getAlternativeItems());
		this.data = new Gson().toJson(pair).getBytes();
	}

	@Override
	public void visitHiddenStringData(HiddenStringData data) {
		// A null text is stored as an empty array, which the builder decodes as an empty string,
		// so null does not survive the round trip.
		this.data = data.getText() != null ? data.getText().getBytes() : new byte[0];
	}

	@Override
	public void visitProblemReport(ProblemReport data) {
		// A null problem list serializes to the JSON literal null and is read back as null.
		this.data = new ByteWriter()
				.writeBoolean(data.isResolved())
				.writeString(new Gson().toJson(data.getProblems()))
				.toByteArray();
	}

	@Override
	public void visitLocationRecord(LocationRecord data) {
		ByteWriter writer = new ByteWriter();
		// An absent location writes only a zero id and no type code. A location whose own id is 0
		// therefore decodes as absent.
		if (data.getLocation() == null)
			writer.writeLong(0);
		else
			writer.writeLong(data.getLocation().getId()).writeInt(data.getLocation().getType().getCode());
		writer.writeString(data.getLabel());
		this.data = writer.toByteArray();
	}

	@Override
	public void visitMapRecord(MapRecord data) {
		this.data = new ByteWriter()
				.writeString(data.getName())
				.writeLong(data.getCreated())
				.writeInt(data.getCount())
				.writeString(data.getDescription())
				.writeMap(data.getCounts())
				.toByteArray();
	}

	@Override
	public void visitProductScan(ProductScan data) {
		this.data = new ByteWriter()
				.writeInt(data.getScanIndex())
				.writeInt(data.getQuantity())
				.writeInt(data.getLot())
				.toByteArray();
	}

	@Override
	public void visitDocument(DocumentData data) {
		this.data = new ByteWriter()
				.writeInt(data.getPageNumber())
				.writeString(data.getTitle())
				.writeInt(data.getRevision())
				.writeLong(data.getTimestamp())
				.toByteArray();
	}

	@Override
	public void visitRemark(Remark data) {
		// The code and the label are written as two plain strings, in the order the builder reads them.
		this.data = new ByteWriter()
				.writeString(data.getCode())
				.writeString(data.getLabel())
				.toByteArray();
	}

	@Override
	public void visitLinkClickedData(LinkClickedData data) {
		// The count is written before the strings, so the builder knows how many to read. For
		// example, two links give int 2 and then the two strings. A null list writes count 0.
		List<String> links = data.getLinks();
		ByteWriter writer = new ByteWriter();
		if (links != null) {
			writer.writeInt(links.size());
			for (String link : links)
				writer.writeString(link);
		} else {
			writer.writeInt(0);
		}
		this.data = writer.toByteArray();
	}

	@Override
	public void visitEmptyData(EmptyData data) {
		this.data = new byte[0];
	}

	@Override
	public void visitNfcScan(NfcScan data) {
		this.data = new ByteWriter()
				.writeInt(data.getResult())
				.writeString(data.getTagId())
				.toByteArray();
	}

	@Override
	public void visitJumpData(JumpData data) {
		// Integer.SIZE / 8 is 4 bytes: 1 for jumped, 0 otherwise, big-endian by ByteBuffer
		// default.
		this.data = ByteBuffer.allocate(Integer.SIZE / 8).putInt(data.isJumped() ? 1 : 0).array();
	}

	@Override
	public void visitIntData(IntData data) {
		this.data = ByteBuffer.allocate(Integer.SIZE / 8).putInt(data.getValue()).array();
	}

	@Override
	public void visitDoubleData(DoubleData data) {
		// Double.SIZE / 8 is 8 bytes holding the value's IEEE 754 bits.
		this.data = ByteBuffer.allocate(Double.SIZE / 8).putDouble(data.getValue()).array();
	}

	@Override
	public void visitSelectedChoiceData(SelectedChoiceData data) {
		this.data = ByteBuffer.allocate(Integer.SIZE / 8).putInt(data.getChoiceIndex()).array();
	}

	@Override
	public void visitTagList(TagList data) {
		this.data = new ByteWriter()
				.writeBoolean(data.isSelected())
				.writeString(new Gson().toJson(data.getTags()))
				.toByteArray();
	}

	@Override
	public void visitIntRange(IntRange data) {
		// Min then max, the order the builder reads them.
		this.data = new ByteWriter().writeInt(data.getMin()).writeInt(data.getMax()).toByteArray();
	}

	@Override
	public void visitPictureList(PictureList data) {
		ByteWriter writer = new ByteWriter();
		// Null ids are stored as count 0, so they come back as an empty list, not null. For
		// example, ids 5 and 9 with a caption give int 2, long 5, long 9 and then the caption
		// string.
		if (data.getPictureIds() != null) {
			writer.writeInt(data.getPictureIds().size());
			for (Long pictureId : data.getPictureIds())
				writer.writeLong(pictureId);
		} else {
			writer.writeInt(0);
		}
		// The caption is always written after the ids, even when there are none.
		this.data = writer.writeString(data.getCaption()).toByteArray();
	}

	@Override
	public void visitTextRecord(TextRecord data) {
		// The string's bytes alone, with no length prefix; the builder takes the whole array as
		// the value.
		this.data = data.getValue().getBytes();
	}

	@Override
	public void visitSelectedJob(SelectedJob data) {
		this.data = new ByteWriter().writeLong(data.getId()).writeString(data.getName()).toByteArray();
	}

	@Override
	public void visitCancelCurrentQpData(CancelCurrentQpData data) {
		// A cancel answer carries no payload, so an empty array is stored.
		this.data = new byte[0];
	}

	@Override
	public void visitSelectedProduct(SelectedProduct data) {
		this.data = new ByteWriter().writeLong(data.getId()).writeString(data.getName()).toByteArray();
	}

	@Override
	public void visitTrailerSelection(TrailerSelection data) {
		// Layout is a 4-byte flag followed by the raw label bytes. For example, selected true with
		// a 2-byte label allocates 4 + 2 = 6 bytes, and the builder treats everything after byte 4
		// as the label.
		byte[] label = data.getLabel().getBytes();
		this.data = ByteBuffer.allocate(Integer.SIZE / 8 + label.length).putInt(data.isSelected() ? 1 : 0).put(label).array();
	}

}
