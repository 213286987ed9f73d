/*
 * Holds a form answer made of styled text spans in two lists, a main one and an alternative one,
 * each span built from a text plus a MessageSegment's offset, style and highlight flag. Both lists
 * are parceled as a count followed by that many spans, main list first, and the Parcel constructor
 * reads them back in the same order after the superclass constructor has taken its part.
 */
package app.form.entry;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;
import app.protocol.model.MessageSegment;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class FormattedTextData extends DataValue {

    /**
     * Created with the object, so both constructors start from an empty main list;
     * alternativeItems is instead created inside each constructor.
     */
    public List<TextSpan> items = new ArrayList<TextSpan>();

    public List<TextSpan> alternativeItems;


    public FormattedTextData(boolean visible) {
        super(FieldType.FORMATTED_TEXT, visible);
        alternativeItems = new ArrayList<TextSpan>();
    }

    public FormattedTextData(Parcel in) {
        super(FieldType.FORMATTED_TEXT, in);
        // The count written by writeToParcel tells how many spans follow; a count of 0 leaves the
        // list empty.
        int itemCount = in.readInt();
        for (int i = 0; i < itemCount; i++) {
            items.add(new TextSpan(in));
        }
        alternativeItems = new ArrayList<TextSpan>();
        int alternativeItemCount = in.readInt();
        for (int i = 0; i < alternativeItemCount; i++) {
            alternativeItems.add(new TextSpan(in));
        }

    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitFormattedTextData(this);
    }

    public void addAlternativeItem(String text, MessageSegment s) {
        alternativeItems.add(new TextSpan(text, s));
    }

    public void addItem(String text, MessageSegment s) {
        items.add(new TextSpan(text, s));
    }

    @Override
    public boolean equals(Object o) {
        // Two formatted texts are equal when both span lists match; hashCode stays constant,
        // which is consistent with this.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FormattedTextData other = (FormattedTextData) o;
        // List.equals compares element by element in order, so the same spans in a different order
        // are not equal; superclass state such as visibility is not compared.
        return (items == null ? other.items == null : items.equals(other.items))
                && (alternativeItems == null ? other.alternativeItems == null
                        : alternativeItems.equals(other.alternativeItems));
    }

    public List<TextSpan> getAlternativeItems() {
        return alternativeItems;
    }

    public List<TextSpan> getItems() {
        return items;
    }

    public void setAlternativeItems(List<TextSpan> alternativeItems) {
        this.alternativeItems = alternativeItems;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public void setItems(List<TextSpan> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Each size goes before its spans so the reading constructor knows where one list ends and
        // the next begins.
        out.writeInt(items.size());
        for (TextSpan item : items) {
            item.writeToParcel(out);
        }
        out.writeInt(alternativeItems.size());
        for (TextSpan item : alternativeItems) {
            item.writeToParcel(out);
        }

    }
}
