/*
 * Concatenates two string fields of the question path buffer into a third and carries the three
 * field indices through an Android Parcel. The Parcel constructor reads the indices after the
 * superclass part, in the same order writeToParcel writes them. accept hands the entry to the
 * visitor's string-add method.
 */
package app.form.state;

import android.os.Parcel;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.form.provider.ActionListener;
import app.protocol.model.TimedEntry;

/**
 * Action for storing a string from two sources into a string field in the question path buffer.
 */
public final class AddStringEntry extends TimedEntry {

    /**
     * These three are indices of string fields in the buffer, not character positions.
     */
    public int firstIndex;
    public int secondIndex;
    public int resultIndex;

    public AddStringEntry(long seqNo) {
        super(ScriptOpcode.ADD_STRING, seqNo);
    }

    public AddStringEntry(Parcel source) {
        super(ScriptOpcode.ADD_STRING, source);
        this.firstIndex = source.readInt();
        this.secondIndex = source.readInt();
        this.resultIndex = source.readInt();
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitAddString(this);
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        // The first field's text comes first, so "ab" and "cd" store "abcd".
        String computed = buffer.getString(firstIndex) + buffer.getString(secondIndex);
        // When both fields are empty the result is empty, and the result field is left as it was
        // rather than cleared.
        if (!computed.isEmpty()) {
            buffer.setString(resultIndex, computed);
        }

    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order first, second, result must match the Parcel constructor, or the indices are
        // swapped on restore.
        dest.writeInt(this.firstIndex);
        dest.writeInt(this.secondIndex);
        dest.writeInt(this.resultIndex);
    }

}
