/*
 * A timed entry with the TRAILER_CONNECT opcode and one buffer operand. The base entry data goes
 * first in the parcel and the operand after it, and the Parcel constructor reads them in that same
 * order.
 */
package app.question;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.listener.JumpTargetHolder;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;
import serialization.OperandSerializer;

/**
 * Trailer connection (TRAILER_CONNECT): the trailer to connect is read from the source buffer.
 */
public final class Question extends TimedEntry implements JumpTargetHolder {

    public BufferInfo operand;

    /**
     * Leaves operand null until setOperand is called.
     */
    public Question(long id) {
        super(ScriptOpcode.TRAILER_CONNECT, id);
    }

    public Question(Parcel source) {
        super(ScriptOpcode.TRAILER_CONNECT, source);
        this.operand = OperandSerializer.readOperand(source);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitQuestion(this);
    }

    @Override
    public BufferInfo getOperand() {
        return operand;
    }

    @Override
    public void setOperand(BufferInfo operand) {
        this.operand = operand;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor calls super before
        // it reads the operand.
        super.writeToParcel(dest, flags);
        OperandSerializer.writeOperand(operand, dest, flags);
    }
}
