package app.form.state;

import android.os.Parcel;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.form.provider.ActionListener;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

import com.galdavik.txflexapp.logging.Log;

/**
 * This action stores a number into the specified number field in the question path buffer.
 */
public final class SetNumberEntry extends TimedEntry implements TimeFormatHolder {


    public double value;
    public BufferInfo target;

    public SetNumberEntry(long seqNo) {
        super(ScriptOpcode.SET_NUMBER, seqNo);
    }

    public SetNumberEntry(Parcel source) {
        super(ScriptOpcode.SET_NUMBER, source);
        // The value is read before the target, matching writeToParcel.
        this.value = source.readDouble();
        this.target = OperandSerializer.readOperand(source);
    }

    @Override
    public BufferInfo getOutput() {
        return target;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetNumber(this);
    }

    public double getValue() {
        return value;
    }

    /**
     * Perform the operation against the question path buffer we are given and for the value we have in here.
     *
     * @param controller provider of the buffer
     */
    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        // A missing buffer is logged and skipped rather than failing the script.
        if (buffer != null) {
            buffer.assignDouble(target, value);
        } else {
            Log.e("SetNumberEntry", "performOperation: buffer provider provided no buffer");
        }
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void setOutput(BufferInfo target) {
        this.target = target;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.value);
        OperandSerializer.writeOperand(this.target, dest, flags);
    }

}
