/*
 * Looks up a string by id through a StringLookup, cuts it to a fixed range and stores the piece in
 * a buffer string field. Unlike the other entries shown, performOperation needs the lookup as a
 * second argument, so the caller must supply one. The id, the target and the two bounds go through
 * a Parcel as a long followed by three ints.
 */
package app.form.state;

import android.os.Parcel;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.form.provider.ActionListener;
import app.ui.StringLookup;
import app.protocol.model.TimedEntry;
import app.util.TextUtility;

import com.galdavik.txflexapp.logging.Log;

/**
 * This action add a string entry to the QuestionPathBuffer
 */
public final class SetStringEntry extends TimedEntry {

    /**
     * stringId is a long key for StringLookup.getString, not a buffer index, and it is written to
     * the Parcel with writeLong.
     */
    public long stringId;
    public int targetIndex;
    public int startIndex;
    public int endIndex;

    public SetStringEntry(long seqNo) {
        super(ScriptOpcode.SET_STRING, seqNo);
    }

    public SetStringEntry(Parcel source) {
        super(ScriptOpcode.SET_STRING, source);
        this.stringId = source.readLong();
        this.targetIndex = source.readInt();
        this.startIndex = source.readInt();
        this.endIndex = source.readInt();
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetString(this);
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public long getStringId() {
        return stringId;
    }

    /**
     * Get the string and store it into the QuestionPathBuffer at the given index and substring.
     *
     * @param controller for the question path buffer to store
     * @param resources   lookup to use
     */
    public void performOperation(ActionListener controller, StringLookup resources) {
        // The lookup and substring happen before the buffer check, so they run even when no buffer
        // is available.
        String substring = TextUtility.safeSubstring(resources.getString(stringId), startIndex, endIndex);
        QuestionPathBuffer buffer = controller.getBuffer();
        if (buffer != null) {
            // Unlike the copy entries, there is no emptiness check here: whatever safeSubstring
            // returns, an empty result included, overwrites the target field.
            buffer.setString(targetIndex, substring);
        } else {
            Log.e("SetStringEntry", "performOperation: buffer provider provided no buffer");
        }
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStringId(long stringId) {
        this.stringId = stringId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order long id, target, start, end must match the Parcel constructor; reading the id
        // as an int would misalign every later field.
        dest.writeLong(this.stringId);
        dest.writeInt(this.targetIndex);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
    }

}
