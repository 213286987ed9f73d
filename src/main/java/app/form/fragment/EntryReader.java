/*
 * Maps FieldType values to concrete DataValue subclasses in two ways. readEntry rebuilds an entry
 * from an Android Parcel, and createEntry builds a new one from a type and a flag. readEntry first
 * reads an int type code and converts it with FieldType.fromCode. It then passes the same Parcel,
 * now just past the code, to the matching subclass constructor, which reads the rest. Both
 * switches list the same 24 cases in the same order, and any FieldType without a case reaches the
 * exception at the end.
 */
package app.form.fragment;

import android.os.Parcel;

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
import app.form.entry.TrailerSelection;
import app.form.type.FieldType;

public final class EntryReader {
    /**
     * The parcel must be positioned at an int type code followed by that type's own fields. A
     * constructor that reads too little or too much leaves the parcel out of step for whatever is
     * read after it.
     */
    public static DataValue readEntry(Parcel source) {
        // The code is kept as a raw int so the exception below can report the value that failed to
        // match.
        int code = source.readInt();
        // Switching on an enum needs fromCode to return a constant. A constant with no case here
        // falls through to the throw.
        switch (FieldType.fromCode(code)) {
            case EMPTY:              return new EmptyData(source);
            case FORMATTED_TEXT:     return new FormattedTextData(source);
            case JUMP_DATA:          return new JumpData(source);
            case SELECTED_CHOICE:    return new SelectedChoiceData(source);
            case STRING_DATA:        return new TextRecord(source);
            case INT_NUMERIC_DATA:   return new IntData(source);
            case DOUBLE_NUMERIC_DATA:return new DoubleData(source);
            case TRAILER_SELECTION:  return new TrailerSelection(source);
            case HIDDEN_STRING_DATA: return new HiddenStringData(source);
            case SELECTED_JOB:       return new SelectedJob(source);
            case SELECTED_PRODUCT:   return new SelectedProduct(source);
            case SIGNATURE:          return new SignatureRecord(source);
            case PICTURES:           return new PictureList(source);
            case EXTRA_INFO:         return new TagList(source);
            case PROBLEMS:           return new ProblemReport(source);
            case DOCUMENT:           return new DocumentData(source);
            // Several types map to classes with unrelated names: PALLETS to IntRange, STC to
            // LocationRecord, EDIT_PICTURE to MapRecord and ECMR_DATA to Remark. createEntry uses
            // the same pairs, so both switches must be kept in agreement.
            case PALLETS:            return new IntRange(source);
            case LINK_CLICKED:       return new LinkClickedData(source);
            case PRODUCT_SCAN:       return new ProductScan(source);
            case STC:                return new LocationRecord(source);
            case CANCEL_CURRENT_QP:  return new CancelCurrentQpData(source);
            case NFC_SCAN_INFO:      return new NfcScan(source);
            case EDIT_PICTURE:       return new MapRecord(source);
            case ECMR_DATA:          return new Remark(source);
        }
        // Reached for any type without a case. The message carries the raw int, for example
        // "Invalid entry data type: 99".
        throw new UnsupportedOperationException("Invalid entry data type: " + code);
    }
    /**
     * Builds a blank entry of type ft and passes b unchanged to the subclass constructor, which
     * defines what it means. A null ft throws NullPointerException at the switch.
     */
    public static DataValue createEntry(FieldType ft,boolean b) {

        switch (ft) {
            case EMPTY:              return new EmptyData(b);
            case FORMATTED_TEXT:     return new FormattedTextData(b);
            // JumpData is the only type built without the flag, so b has no effect here.
            case JUMP_DATA:          return new JumpData();
            case SELECTED_CHOICE:    return new SelectedChoiceData(b);
            case STRING_DATA:        return new TextRecord(b);
            case INT_NUMERIC_DATA:   return new IntData(b);
            case DOUBLE_NUMERIC_DATA:return new DoubleData(b);
            case TRAILER_SELECTION:  return new TrailerSelection(b);
            case HIDDEN_STRING_DATA: return new HiddenStringData(b);
            case SELECTED_JOB:       return new SelectedJob(b);
            case SELECTED_PRODUCT:   return new SelectedProduct(b);
            case SIGNATURE:          return new SignatureRecord(b);
            case PICTURES:           return new PictureList(b);
            case EXTRA_INFO:         return new TagList(b);
            case PROBLEMS:           return new ProblemReport(b);
            case DOCUMENT:           return new DocumentData(b);
            case PALLETS:            return new IntRange(b);
            case LINK_CLICKED:       return new LinkClickedData(b);
            case PRODUCT_SCAN:       return new ProductScan(b);
            case STC:                return new LocationRecord(b);
            case CANCEL_CURRENT_QP:  return new CancelCurrentQpData(b);
            case NFC_SCAN_INFO:      return new NfcScan(b);
            case EDIT_PICTURE:       return new MapRecord(b);
            case ECMR_DATA:          return new Remark(b);
        }
        // Here the message shows the enum constant through its toString rather than a numeric
        // code.
        throw new UnsupportedOperationException("Invalid entry data type: " + ft);
    }

}
