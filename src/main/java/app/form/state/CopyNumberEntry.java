/*
 * Copies one number operand of the question path buffer into another by calling the buffer's copy,
 * and writes both operands to and from a Parcel. Like ConvertEntry, it exposes input as the
 * operand and output as the output through the JumpTargetHolder and TimeFormatHolder methods.
 * accept routes it to the visitor's copy-number method.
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
 * Action to copy from a number input field into a number output field in the question path buffer.
 */
public final class CopyNumberEntry extends TimedEntry implements JumpTargetHolder, TimeFormatHolder {

    public BufferInfo input;
    public BufferInfo output;

    public CopyNumberEntry(long seqNo) {
        super(ScriptOpcode.COPY_NUMBER, seqNo);
    }

    public CopyNumberEntry(Parcel source) {
        super(ScriptOpcode.COPY_NUMBER, source);
        // The operand order, input then output, must stay in step with writeToParcel.
        this.input = OperandSerializer.readOperand(source);
        this.output = OperandSerializer.readOperand(source);
    }

    @Override
    public BufferInfo getOutput() {
        return output;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitCopyNumber(this);
    }

    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        // The buffer's copy does the work, where ConvertEntry calls copyValue instead; no value is
        // checked here before the write.
        buffer.copy(input, output);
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
