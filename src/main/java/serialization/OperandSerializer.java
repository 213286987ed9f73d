/*
 * Pairs each write method with a read method over an Android Parcel. A Parcel carries no field
 * names, so a read that skips or reorders a value shifts every later read in the same parcel. The
 * operand and properties methods only delegate to the buffer and flag methods.
 */
package serialization;

import android.os.Parcel;

import app.form.listener.EntryPropertyHolder;
import app.form.listener.JumpOperation;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.util.ParcelUtility;

/**
 * Parcel helpers for the optional parts of instruction entries: buffer operands, event
 * references, jump targets and the holder flags. Each optional value is written as a not-null
 * flag followed by its fields, and each read method must be called in the same order as its
 * write method.
 */
public final class OperandSerializer {

    /**
     * Private constructor: the class offers only static helpers.
     */
    private OperandSerializer() {
    }

    /**
     * For null only the flag is written; writeTo runs only for a non-null value.
     */
    public static void writeBufferInfo(BufferInfo info, Parcel dest, int flags) {
        if (ParcelUtility.writeIsNotNull(info, dest)) {
            info.writeTo(dest);
        }
    }

    /**
     * The flag is consumed first; when it is true, the BufferInfo constructor reads the fields
     * that writeTo wrote.
     */
    public static BufferInfo readBufferInfo(Parcel source) {
        return ParcelUtility.readBoolean(source) ? new BufferInfo(source) : null;
    }

    public static void writeOperand(BufferInfo operand, Parcel dest, int flags) {
        writeBufferInfo(operand, dest, flags);
    }

    public static BufferInfo readOperand(Parcel source) {
        return readBufferInfo(source);
    }

    public static void writeEventRef(EventRef ref, Parcel dest, int flags) {
        if (ParcelUtility.writeIsNotNull(ref, dest)) {
            ref.writeTo(dest);
        }
    }

    public static EventRef readEventRef(Parcel source) {
        return ParcelUtility.readBoolean(source) ? new EventRef(source) : null;
    }

    /** Writes the jump target, then the else target. */
    public static void writeJumpTargets(JumpOperation operation, Parcel dest, int flags) {
        writeEventRef(operation.getJumpTarget(), dest, flags);
        writeEventRef(operation.getElseTarget(), dest, flags);
    }

    /**
     * Reads in write order: the first value is the jump target and the second the else target, and
     * either may come back null.
     */
    public static void readJumpTargets(JumpOperation operation, Parcel source) {
        operation.setJumpTarget(readEventRef(source));
        operation.setElseTarget(readEventRef(source));
    }

    /** Writes the holder's ShowOnTrip, ShowOnPlace, ShowOnJob and ShowOnProduct flags, in that order. */
    public static void writeFlags(EntryPropertyHolder holder, Parcel dest) {
        ParcelUtility.writeBoolean(holder.isShowOnTrip(), dest);
        ParcelUtility.writeBoolean(holder.isShowOnPlace(), dest);
        ParcelUtility.writeBoolean(holder.isShowOnJob(), dest);
        ParcelUtility.writeBoolean(holder.isShowOnProduct(), dest);
    }

    /**
     * Reads the four booleans in the order writeFlags wrote them; swapping two lines would
     * silently give one flag another's value.
     */
    public static void readFlags(EntryPropertyHolder holder, Parcel source) {
        holder.setShowOnTrip(ParcelUtility.readBoolean(source));
        holder.setShowOnPlace(ParcelUtility.readBoolean(source));
        holder.setShowOnJob(ParcelUtility.readBoolean(source));
        holder.setShowOnProduct(ParcelUtility.readBoolean(source));
    }

    /**
     * Holds only the flags; a field added here must be read in readProperties at the same
     * position.
     */
    public static void writeProperties(EntryPropertyHolder holder, Parcel dest) {
        writeFlags(holder, dest);
    }

    public static void readProperties(EntryPropertyHolder holder, Parcel source) {
        readFlags(holder, source);
    }
}
