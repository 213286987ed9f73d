/*
 * A timed entry with the TRAILER_SELECT opcode that carries an output buffer and two event
 * references. The parcel holds the base entry data, then output, the instruction reference and the
 * other reference. The Parcel constructor and writeToParcel must list them in the same order, or
 * each later field is read from the wrong bytes.
 */
package app.question;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;
import serialization.OperandSerializer;

/**
 * Trailer selection (TRAILER_SELECT): the chosen trailer goes into the destination buffer; the
 * instruction reference and the "other" reference point at further instructions.
 */
public final class TrailerQuestion extends TimedEntry implements TimeFormatHolder {

    /**
     * These fields are public and can be set directly or through the setters; getOutput and
     * setOutput satisfy TimeFormatHolder.
     */
    public BufferInfo output;
    public EventRef instructionReference;
    public EventRef other;

    /**
     * Leaves output and both references null until they are set.
     */
    public TrailerQuestion(long id) {
        super(ScriptOpcode.TRAILER_SELECT, id);
    }

    /** Reads the fields in writeToParcel order. */
    public TrailerQuestion(Parcel source) {
        super(ScriptOpcode.TRAILER_SELECT, source);
        this.output = OperandSerializer.readBufferInfo(source);
        this.instructionReference = OperandSerializer.readEventRef(source);
        this.other = OperandSerializer.readEventRef(source);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitTrailerQuestion(this);
    }

    @Override
    public BufferInfo getOutput() {
        return output;
    }

    @Override
    public void setOutput(BufferInfo output) {
        this.output = output;
    }

    public EventRef getInstructionReference() {
        return instructionReference;
    }

    public void setInstructionReference(EventRef instructionReference) {
        this.instructionReference = instructionReference;
    }

    public EventRef getOther() {
        return other;
    }

    public void setOther(EventRef other) {
        this.other = other;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both references go through the same serializer call, so only their order tells them
        // apart on reading; swapping them here swaps them on restore.
        super.writeToParcel(dest, flags);
        OperandSerializer.writeBufferInfo(output, dest, flags);
        OperandSerializer.writeEventRef(instructionReference, dest, flags);
        OperandSerializer.writeEventRef(other, dest, flags);
    }
}
