/*
 * Rebuilds a form answer from its stored bytes by acting as a visitor. read keeps the array and a
 * fresh ByteReader in the two public fields, then passes the builder to the answer's accept, which
 * calls back the matching visit method to fill that object. Compound answers pull their fields
 * from the reader one after another, so each must read exactly what EntryDataEncoder wrote, in the
 * same order. Single numbers, flags and text reinterpret the whole array directly and ignore the
 * reader. Both fields are replaced on every read call, so a builder serves one read at a time.
 */
package com.galdavik.txflexapp.questionpath.dataaccess;

import app.inputs.ByteReader;
import app.planning.PlanItem;
import app.enums.LocationLevel;
import app.settings.TextEncoding;

import app.form.visitor.AnswerListener;

import android.util.Pair;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DataValue;
import app.form.entry.DoubleData;
import app.form.entry.EmptyData;
import app.form.entry.DocumentData;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EntryDataBuilder implements AnswerListener {
	/**
	 * Raw bytes of the answer being decoded; the fixed-width and text visitors read this array
	 * from its start, whatever the reader's position.
	 */
	public byte[] data;
	/**
	 * Cursor over the same bytes; each read call advances it, so the order of reads within a visit
	 * method fixes the layout.
	 */
	public ByteReader reader;

	/**
	 * A null array returns at once, leaving the answer untouched and the fields holding the
	 * previous read's state. The fields must be set before accept, because the visit methods take
	 * everything from them.
	 */
	public void read(DataValue dataValue, byte[] data) {
		if (data != null) {
			this.data = data;
			reader = new ByteReader(data);
			dataValue.accept(this);
		}
	}

	@Override
	public void visitSignatureRecord(SignatureRecord data) {
		// Strokes, data, signed flag, signer, title, version and note, in exactly the order
		// EntryDataEncoder.visitSignatureRecord writes them; swapping any two reads would shift
		// every later field.
		data.setStrokes(reader.readInt());
		data.setData(reader.readString());
		data.setSigned(reader.readBoolean());
		data.setSigner(reader.readString());
		data.setTitle(reader.readString());
		data.setVersion(reader.readInt());
		data.setNote(reader.readString());
	}

	@Override
	public void visitFormattedTextData(FormattedTextData data) {
		// The whole array is JSON holding both span lists in one Pair. It is decoded with the
		// platform default charset, matching the encoder's plain getBytes.
		String content = new String(this.data);
		Pair<List<TextSpan>, List<TextSpan>> pair = new Gson().fromJson(content, new TypeToken<Pair<List<TextSpan>, List<TextSpan>>>() {}.getType());
		data.setItems(pair.first);
		data.setAlternativeItems(pair.second);
	}

	@Override
	public void visitHiddenStringData(HiddenStringData data) {
		// The entire array is the text, read as UTF-8; an empty array gives an empty string.
		data.setText(new String(this.data, TextEncoding.getUtf8Charset()));
	}

	@Override
	public void visitProblemReport(ProblemReport data) {
		// The flag comes first, then one string holding the problem list as JSON. A stored JSON
		// null comes back as a null list.
		data.setResolved(reader.readBoolean());
		String json = reader.readString();
		List<String> problems = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
		data.setProblems(problems);
	}

	@Override
	public void visitLocationRecord(LocationRecord data) {
		// an id of zero means no location was stored
		long locationId = reader.readLong();
		// The type code is read only after a non-zero id, mirroring the encoder. For a null
		// location the eight zero bytes are followed directly by the label.
		if (locationId != 0)
			data.setLocation(new PlanItem(locationId, LocationLevel.fromCode(reader.readInt())));
		data.setLabel(reader.readString());
	}

	@Override
	public void visitMapRecord(MapRecord data) {
		data.setName(reader.readString());
		data.setCreated(reader.readLong());
		data.setCount(reader.readInt());
		data.setDescription(reader.readString());
		data.setCounts(reader.readMap());
	}

	@Override
	public void visitProductScan(ProductScan data) {
		data.setScanIndex(reader.readInt());
		data.setQuantity(reader.readInt());
		data.setLot(reader.readInt());
	}

	@Override
	public void visitDocument(DocumentData data) {
		data.setPageNumber(reader.readInt());
		data.setTitle(reader.readString());
		data.setRevision(reader.readInt());
		data.setTimestamp(reader.readLong());
	}

	@Override
	public void visitRemark(Remark data) {
		data.setCode(reader.readString());
		data.setLabel(reader.readString());
	}

	@Override
	public void visitLinkClickedData(LinkClickedData data) {
		// A count of zero or less skips setLinks, so the answer keeps whatever links it already
		// held; a null list, which the encoder stores as 0, is never set back.
		int count = reader.readInt();
		if (count > 0) {
			List<String> links = new ArrayList<>(count);
			for (int i = 0; i < count; i++)
				links.add(reader.readString());
			data.setLinks(links);
		}
	}

	@Override
	public void visitEmptyData(EmptyData data) {}

	@Override
	public void visitNfcScan(NfcScan data) {
		data.setResult(reader.readInt());
		data.setTagId(reader.readString());
	}

	@Override
	public void visitJumpData(JumpData data) {
		// The four bytes form one big-endian int; only exactly 1 marks the answer as jumped. Fewer
		// than four bytes throws BufferUnderflowException.
		data.setJumped(ByteBuffer.wrap(this.data).getInt() == 1);
	}

	@Override
	public void visitIntData(IntData data) {
		data.setValue(ByteBuffer.wrap(this.data).getInt());
	}

	@Override
	public void visitDoubleData(DoubleData data) {
		// Needs the eight big-endian bytes written by the encoder's putDouble.
		data.setValue(ByteBuffer.wrap(this.data).getDouble());
	}

	@Override
	public void visitSelectedChoiceData(SelectedChoiceData data) {
		data.setChoiceIndex(ByteBuffer.wrap(this.data).getInt());
	}

	@Override
	public void visitTagList(TagList data) {
		data.setSelected(reader.readBoolean());
		// The flag precedes a single string carrying the tags as JSON.
		List<String> tags = new Gson().fromJson(reader.readString(), new TypeToken<List<String>>() {}.getType());
		data.setTags(tags);
	}

	@Override
	public void visitIntRange(IntRange data) {
		data.setMin(reader.readInt());
		data.setMax(reader.readInt());
	}

	@Override
	public void visitPictureList(PictureList data) {
		int count = reader.readInt();
		// The count comes first; a negative count makes the ArrayList constructor throw
		// IllegalArgumentException. add at index i appends, because i always equals the list's
		// size there.
		List<Long> pictureIds = new ArrayList<>(count);
		for (int i = 0; i < count; i++)
			pictureIds.add(i, reader.readLong());
		data.setPictureIds(pictureIds);
		// The caption follows the last id, so it is read only after all count longs.
		data.setCaption(reader.readString());
	}

	@Override
	public void visitTextRecord(TextRecord data) {
		// The whole array is the value in UTF-8, with no length prefix.
		data.setValue(new String(this.data, TextEncoding.getUtf8Charset()));
	}

	@Override
	public void visitSelectedJob(SelectedJob data) {
		// Same layout as a selected product: a long id, then the name string.
		data.setId(reader.readLong());
		data.setName(reader.readString());
	}

	@Override
	public void visitCancelCurrentQpData(CancelCurrentQpData data) {}

	@Override
	public void visitSelectedProduct(SelectedProduct data) {
		data.setId(reader.readLong());
		data.setName(reader.readString());
	}

	@Override
	public void visitTrailerSelection(TrailerSelection data) {
		// first four bytes hold the flag, the rest is the label text
		boolean selected = ByteBuffer.wrap(Arrays.copyOfRange(this.data, 0, 4)).getInt() == 1;
		// Everything after the flag is the label, with no length prefix. For example, 00 00 00 01
		// followed by two label bytes yields selected true and a two-byte label. Arrays shorter
		// than four bytes make this copy throw IllegalArgumentException.
		String label = new String(Arrays.copyOfRange(this.data, 4, this.data.length), TextEncoding.getUtf8Charset());
		data.setSelected(selected);
		data.setLabel(label);
	}

}
