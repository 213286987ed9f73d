/*
 * Measures a buffer string field and writes its character count into a number operand. The source
 * is an int field index, while the target is a BufferInfo operand, which is also what the
 * TimeFormatHolder output methods expose. Both travel through a Parcel in that order.
 */
package app.form.state;

import android.os.Parcel;
import android.util.Log;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.form.provider.ActionListener;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

/**
 * This action will compute the length of a string and store it in the specified number field in the question path buffer
 */
public final class StringLengthEntry extends TimedEntry implements TimeFormatHolder {

    public int sourceIndex;
    public BufferInfo lengthTarget;

    public StringLengthEntry(long seqNo) {
        super(ScriptOpcode.STRING_LEN, seqNo);
    }

    public StringLengthEntry(Parcel source) {
        super(ScriptOpcode.STRING_LEN, source);
        this.sourceIndex = source.readInt();
        this.lengthTarget = OperandSerializer.readOperand(source);
    }

    @Override
    public BufferInfo getOutput() {
        return lengthTarget;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitStringLength(this);
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        // A missing buffer is logged as a warning and the operation is skipped, with no exception
        // thrown.
        if (buffer == null) {
            Log.w("StringLengthEntry", "No question path buffer available, skipping string length");
            return;
        }
        String stringVal = buffer.getString(sourceIndex);
        // An empty string writes nothing, so the target never receives 0 and keeps its previous
        // value; "abc" stores 3.
        if (!stringVal.isEmpty()) {
            // length() counts UTF-16 units, so a character outside the Basic Multilingual Plane
            // counts as 2.
            buffer.assignInt(lengthTarget, stringVal.length());
        }
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    @Override
    public void setOutput(BufferInfo target) {
        this.lengthTarget = target;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.sourceIndex);
        OperandSerializer.writeOperand(this.lengthTarget, dest, flags);
    }

}
