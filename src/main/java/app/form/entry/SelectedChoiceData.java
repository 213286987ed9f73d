package app.form.entry;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;

import android.os.Parcel;

/**
 * Holds the index of the chosen option as a form answer, dispatches to the listener's choice
 * visit, and parcels the index after the superclass fields.
 */
public final class SelectedChoiceData extends DataValue {

    public int choiceIndex;

    /**
     * The index stays at Java's default of 0 when only visibility is given.
     */
    public SelectedChoiceData(boolean visible) {
        super(FieldType.SELECTED_CHOICE, visible);
    }

    public SelectedChoiceData(int choiceIndex, boolean visible) {
        super(FieldType.SELECTED_CHOICE, visible);
        this.choiceIndex = choiceIndex;
    }

    public SelectedChoiceData(Parcel source) {
        super(FieldType.SELECTED_CHOICE, source);
        choiceIndex = source.readInt();
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }

    public void setChoiceIndex(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitSelectedChoiceData(this);
    }

    @Override
    public boolean equals(Object o) {
        // Casting both ints to double loses nothing, so this is the same as comparing the indexes
        // with ==; 2 and 2 compare as 0.
        return o instanceof SelectedChoiceData && Double.compare((double)this.choiceIndex, (double)((SelectedChoiceData)o).choiceIndex) == 0;
    }

    @Override
    public int hashCode() {
        // Returns the index itself, so equal choices share a hash.
        return this.choiceIndex;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.choiceIndex);
    }
}
