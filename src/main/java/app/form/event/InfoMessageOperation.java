/*
 * Represents an informational message entry with a severity, a display mode, a message code and
 * message text. The code and text are each parsed into styled MessageSegment lists on first
 * request and then cached. resolveMessage turns the severity into a label string from the app
 * resources. Parceling stores severity and mode as integer codes and the two strings as nullable
 * values; the cached segment lists are not parceled and are rebuilt when next asked for.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.model.DisplayMode;
import app.form.model.ScriptOpcode;
import app.form.model.Severity;
import app.protocol.model.MessageSegment;
import app.protocol.model.TimedEntry;
import app.report.parse.StyledElementParser;
import app.ui.ResourceContext;

import android.os.Parcel;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.List;

public final class InfoMessageOperation extends TimedEntry {

  public InfoMessageOperation(long startTime) {
    super(ScriptOpcode.INFO_MESSAGE, startTime);
  }

  public InfoMessageOperation(Parcel source) {
    super(ScriptOpcode.INFO_MESSAGE, source);

    // The read order is severity, display mode, code, then text, matching writeToParcel.
    messageType = Severity.fromCode(source.readInt());
    messageLevel = DisplayMode.fromCode(source.readInt());
    messageCode = ParcelUtility.readNullableString(source);
    messageText = ParcelUtility.readNullableString(source);
  }

  public DisplayMode             messageLevel;
  public String                  messageCode;
  public String                  messageText;
  public Severity                messageType;

  /**
   * Cache for the parsed segments; null means the source string has not been parsed yet.
   */
  public List<MessageSegment>    codeSegments;
  public List<MessageSegment>    textSegments;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitInfoMessage(this);
  }

  public List<MessageSegment> getCodeSegments() {
    // The cache is filled on the first call and then kept, and setMessageCode leaves it untouched,
    // so the segments reflect the code as it was at that first call.
    if (codeSegments == null) {
      codeSegments = StyledElementParser.parseStyledElements(messageCode);
    }

    return codeSegments;
  }

  public String getMessageCode() {
    return messageCode;
  }

  public DisplayMode getMessageLevel() {
    return messageLevel;
  }

  public String getMessageText() {
    return messageText;
  }

  public Severity getMessageType() {
    return messageType;
  }

  public List<MessageSegment> getTextSegments() {
    // Same lazy caching as for the code: setMessageText does not reset textSegments once they are
    // parsed.
    if (textSegments == null) {
      textSegments = StyledElementParser.parseStyledElements(messageText);
    }
    return textSegments;
  }

  public String resolveMessage(ResourceContext context) {
    String result = null;
    // Only CRITICAL, INFO and WARNING map to labels; any other severity is logged and the method
    // returns null, so callers must handle a null result.
    switch (messageType) {
      case CRITICAL:
        result = context.getCurrentContext()
                        .getResources()
                        .getString(R.string.label_critical_entry);
      break;
      case INFO:
        result = context.getCurrentContext()
                        .getResources()
                        .getString(R.string.label_info_entry);
      break;
      case WARNING:
        result = context.getCurrentContext()
                        .getResources()
                        .getString(R.string.label_warning_entry);
      break;
      default:
        Log.e("InfoMessageEntry", "messageType we don't handle: " + messageType);
      break;
    }
    return result;
  }

  public void setMessageCode(String messageCode) {
    this.messageCode = messageCode;
  }

  public void setMessageLevel(DisplayMode messageLevel) {
    this.messageLevel = messageLevel;
  }

  public void setMessageText(String messageText) {
    this.messageText = messageText;
  }

  public void setMessageType(Severity messageType) {
    this.messageType = messageType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // messageType and messageLevel must both be non-null here, because their codes are written
    // directly.
    dest.writeInt(messageType.getCode());
    dest.writeInt(messageLevel.getCode());
    ParcelUtility.writeNullableString(messageCode, dest);
    ParcelUtility.writeNullableString(messageText, dest);
  }
}
