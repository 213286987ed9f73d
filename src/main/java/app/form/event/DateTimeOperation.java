/*
 * Describes a date and time input entry. It holds flags for showing the date, the time and the
 * seconds, an integer format, a UTC flag, an optional named payload and a storage index. Through
 * FlaggedPayload, the hidden accessors read and write the showSeconds field. The parcel order is
 * date, time, seconds, payload marker and payload, format, then UTC, and the constructor follows
 * the same order. storageIndex is not parceled.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.listener.FlaggedPayload;
import app.form.listener.PayloadHolder;
import app.form.model.ScriptOpcode;
import app.protocol.model.ActivityEntry;
import app.protocol.model.NamedRef;

import android.os.Parcel;

public final class DateTimeOperation extends ActivityEntry
    implements
        FlaggedPayload,
        PayloadHolder {

  public DateTimeOperation(long startTime) {
    super(ScriptOpcode.DATE_TIME, startTime);
  }

  public DateTimeOperation(Parcel source) {
    super(ScriptOpcode.DATE_TIME, source);

    showDate = ParcelUtility.readBoolean(source);
    showTime = ParcelUtility.readBoolean(source);
    showSeconds = ParcelUtility.readBoolean(source);

    // The payload is read only when the presence marker is true; otherwise it stays null.
    if (ParcelUtility.readBoolean(source)) {
      payload = new NamedRef(source);
    }

    format = ParcelUtility.readInt(source);
    utc = ParcelUtility.readBoolean(source);
  }

  public boolean  showDate;

  public boolean  showSeconds;

  public boolean  showTime;

  public int      format;

  public boolean  utc;

  public NamedRef payload;

  /** Kept in the entry table's StorageIndex column; null when the operation has none. */
  public Long storageIndex;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitDateTime(this);
  }

  public int getFormat() {
    return format;
  }

  @Override
  public NamedRef getPayload() {
    return payload;
  }

  public boolean isShowDate() {
    return showDate;
  }

  @Override
  public boolean isHidden() {
    // Answers with showSeconds, and setHidden writes the same field, so hidden and show-seconds
    // are one flag.
    return showSeconds;
  }

  public boolean isShowTime() {
    return showTime;
  }

  public boolean isUtc() {
    return utc;
  }

  public void setFormat(int format) {
    this.format = format;
  }

  @Override
  public void setPayload(NamedRef payload) {
    this.payload = payload;
  }

  public void setShowDate(boolean showDate) {
    this.showDate = showDate;
  }

  @Override
  public void setHidden(boolean showSeconds) {
    this.showSeconds = showSeconds;
  }

  public void setShowTime(boolean showTime) {
    this.showTime = showTime;
  }

  public void setUtc(boolean utc) {
    this.utc = utc;
  }

  public Long getStorageIndex() {
    return storageIndex;
  }

  /**
   * Takes a primitive and boxes it, so after this call the index is non-null; only a direct write
   * to the field can set it back to null.
   */
  public void setStorageIndex(long storageIndex) {
    this.storageIndex = storageIndex;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    ParcelUtility.writeBoolean(showDate, dest);
    ParcelUtility.writeBoolean(showTime, dest);
    ParcelUtility.writeBoolean(showSeconds, dest);

    // Writes the presence marker, then the payload body when present, between the seconds flag and
    // the format, as the constructor expects.
    if (ParcelUtility.writeIsNotNull(payload, dest)) {
      payload.writeTo(dest);
    }

    ParcelUtility.writeInt(format, dest);
    ParcelUtility.writeBoolean(utc, dest);
  }
}
