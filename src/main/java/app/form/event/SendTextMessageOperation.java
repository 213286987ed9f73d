/*
 * Holds a text message entry with a send trigger and the message text; the text is parsed into
 * SortKey elements on first request and cached. Parceling writes the trigger code and then the
 * nullable text, and the parsed list is rebuilt lazily after unparceling.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.model.ExecutionTrigger;
import app.form.model.ScriptOpcode;
import app.protocol.model.SortKey;
import app.protocol.model.TimedEntry;
import app.report.parse.ElementListParser;

import android.os.Parcel;

import java.util.List;

public final class SendTextMessageOperation extends TimedEntry {

    public SendTextMessageOperation(long startTime) {
        super(ScriptOpcode.SEND_TEXT_MESSAGE, startTime);
    }

    public SendTextMessageOperation(Parcel source) {
        super(ScriptOpcode.SEND_TEXT_MESSAGE, source);

        sendMode = ExecutionTrigger.fromCode(source.readInt());
        text = ParcelUtility.readNullableString(source);
    }

    /**
     * sendMode defaults to IMMEDIATELY and must stay non-null, because writeToParcel calls getCode
     * on it.
     */
    public ExecutionTrigger sendMode = ExecutionTrigger.IMMEDIATELY;
    public String text;
    public List<SortKey>textSegments;

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSendTextMessage(this);
    }

    public List<SortKey> getTextSegments() {
        // Parsed once and kept: setText does not clear textSegments, so later text changes do not
        // reach an already-built list.
        if (textSegments == null) {
            textSegments = ElementListParser.parseElements(text);
        }
        return textSegments;
    }

    public String getText() {
        return text;
    }

    public ExecutionTrigger getSendMode() {
        return sendMode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSendMode(ExecutionTrigger sendMode) {
        this.sendMode = sendMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sendMode.getCode());
        ParcelUtility.writeNullableString(text, dest);
    }
}
