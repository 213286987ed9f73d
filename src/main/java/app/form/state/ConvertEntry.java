/*
 * Copies a value from one buffer operand to another through the buffer's copyValue, and passes
 * both BufferInfo operands through a Parcel. The JumpTargetHolder and TimeFormatHolder accessors
 * map getOperand and setOperand to input, and getOutput and setOutput to output. Callers using
 * those interfaces therefore see the same fields that performOperation uses.
 */
package app.form.state;

import android.os.Parcel;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.JumpTargetHolder;
import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.form.provider.ActionListener;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

/**
 * Converts the value of the input buffer field into the output buffer field.
 */
public final class ConvertEntry extends TimedEntry implements JumpTargetHolder, TimeFormatHolder {

    public BufferInfo input;
    public BufferInfo output;

    public ConvertEntry(long seqNo) {
        super(ScriptOpcode.CONVERT, seqNo);
    }

    public ConvertEntry(Parcel source) {
        super(ScriptOpcode.CONVERT, source);
        // Input is read before output, the same order writeToParcel uses; changing either side
        // would exchange the two operands on restore.
        this.input = OperandSerializer.readOperand(source);
        this.output = OperandSerializer.readOperand(source);
    }

    @Override
    public BufferInfo getOutput() {
        return output;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitConvert(this);
    }

    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        // The buffer's copyValue does all the work, with input as the source; this entry adds no
        // checks of its own.
        buffer.copyValue(input, output);
    }

    @Override
    public BufferInfo getOperand() {
        return input;
    }

    @Override
    public void setOutput(BufferInfo output) {
        this.output = output;
    }

    @Override
    public void setOperand(BufferInfo input) {
        this.input = input;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        OperandSerializer.writeOperand(this.input, dest, flags);
        OperandSerializer.writeOperand(this.output, dest, flags);
    }

}
