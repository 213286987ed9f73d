/*
 * Copies part of one buffer string field into another, taking the substring bounds from two number
 * fields of the buffer at run time instead of from the entry. The entry keeps four indices, which
 * go through a Parcel in the order source, target, start, end. accept routes it to the visitor's
 * variable copy-string method.
 */
package app.form.state;

import android.os.Parcel;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.form.provider.ActionListener;
import app.protocol.model.TimedEntry;
import app.util.TextUtility;

/**
 * Action to copy a substring of a buffer string into another string field in the question path buffer.
 * This is similar to what the {@link CopyStringEntry} action does, except that the starting and ending points are read from buffer number fields.
 */
public final class CopyStringVarEntry extends TimedEntry {


    public int sourceIndex;
    public int targetIndex;
    /**
     * Unlike in CopyStringEntry, startIndex and endIndex are indices of number fields, and the
     * bounds are the ints stored there; for example, startIndex 2 means the start is whatever
     * number field 2 holds.
     */
    public int startIndex;
    public int endIndex;

    public CopyStringVarEntry(long seqNo) {
        super(ScriptOpcode.COPY_STRING_VAR, seqNo);
    }

    public CopyStringVarEntry(Parcel source) {
        super(ScriptOpcode.COPY_STRING_VAR, source);
        this.sourceIndex = source.readInt();
        this.targetIndex = source.readInt();
        this.startIndex = source.readInt();
        this.endIndex = source.readInt();
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitCopyStringVar(this);
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        String stringVal = buffer.getString(sourceIndex);
        // The bound fields are read only when the source string is non-empty; otherwise nothing is
        // read or written.
        if (!stringVal.isEmpty()) {
            int safeBegin = buffer.getInt(startIndex);
            int safeEnd = buffer.getInt(endIndex);
            // The ints from the number fields are passed straight through, with no range check
            // here before safeSubstring.
            String substring = TextUtility.safeSubstring(stringVal, safeBegin, safeEnd);
            // A null or empty piece leaves the target unchanged.
            if (substring != null && !substring.isEmpty()) {
                buffer.setString(targetIndex, substring);
            }
        }
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The field order must be the same as in the Parcel constructor.
        dest.writeInt(this.sourceIndex);
        dest.writeInt(this.targetIndex);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
    }

}
