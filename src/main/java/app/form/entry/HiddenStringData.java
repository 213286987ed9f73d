/*
 * Holds a text answer that may be null, dispatches to the listener's hidden-string visit, and
 * parcels the text through ParcelUtility's nullable string helpers after the superclass fields.
 */
package app.form.entry;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;
import app.util.ParcelUtility;

import android.os.Parcel;

public final class HiddenStringData extends DataValue {

    public String text;

    public HiddenStringData(boolean visible) {
        super(FieldType.HIDDEN_STRING_DATA, visible);
    }

    /**
     * A value built from text alone is always marked visible.
     */
    public HiddenStringData(String text) {
        super(FieldType.HIDDEN_STRING_DATA, true);
        this.text = text;
    }


    public HiddenStringData(Parcel source) {
        super(FieldType.HIDDEN_STRING_DATA, source);
        text = ParcelUtility.readNullableString(source);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitHiddenStringData(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HiddenStringData)) {
            return false;
        }
        HiddenStringData d = (HiddenStringData) o;
        // Null texts are equal to each other and to nothing else; visibility is not compared.
        return text != null ? text.equals(d.text) : d.text == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null text, so two equal null-text values share a hash.
        return text != null ? text.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        ParcelUtility.writeNullableString(text, out);
    }
}
