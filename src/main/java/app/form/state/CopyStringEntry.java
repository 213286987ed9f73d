/*
 * Copies part of one buffer string field into another, using start and end positions fixed in the
 * entry itself. performOperation reads the source, cuts it with TextUtility.safeSubstring and
 * writes the piece to the target. The four indices travel through a Parcel in the order source,
 * target, start, end.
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
 */
public final class CopyStringEntry extends TimedEntry {

    /**
     * sourceIndex and targetIndex pick string fields in the buffer; startIndex and endIndex are
     * character positions passed directly as the substring bounds.
     */
    public int sourceIndex;
    public int targetIndex;
    public int startIndex;
    public int endIndex;

    public CopyStringEntry(long seqNo) {
        super(ScriptOpcode.COPY_STRING, seqNo);
    }

    public CopyStringEntry(Parcel source) {
        super(ScriptOpcode.COPY_STRING, source);
        this.sourceIndex = source.readInt();
        this.targetIndex = source.readInt();
        this.startIndex = source.readInt();
        this.endIndex = source.readInt();
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitCopyString(this);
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
        // An empty source ends the operation without touching the target.
        if (!stringVal.isEmpty()) {
            String substring = TextUtility.safeSubstring(stringVal, startIndex, endIndex);
            // A null or empty piece is not written, so the target keeps its earlier value rather
            // than being cleared.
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
        // The write order must match the Parcel constructor.
        dest.writeInt(this.sourceIndex);
        dest.writeInt(this.targetIndex);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
    }

}
