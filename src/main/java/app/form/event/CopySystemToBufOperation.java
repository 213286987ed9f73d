/*
 * Stores which system value format to copy and the buffer that receives it, with the buffer
 * exposed as the output through TimeFormatHolder. The format travels as its integer code ahead of
 * the target buffer, and the Parcel constructor reads both in that order. The format defaults to
 * CURRENT_TIME_IN_SECS_SINCE_2000_FORMAT.
 */
package app.form.event;

import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.ReportParameter;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

public final class CopySystemToBufOperation extends TimedEntry
    implements
        TimeFormatHolder {

  public CopySystemToBufOperation(long startTime) {
    super(ScriptOpcode.COPY_SYSTEM_TO_BUF, startTime);
  }

  public CopySystemToBufOperation(Parcel source) {
    super(ScriptOpcode.COPY_SYSTEM_TO_BUF, source);

    this.timeFormat = ReportParameter.fromCode(source.readInt());
    this.target = OperandSerializer.readBufferInfo(source);
  }

  public ReportParameter timeFormat = ReportParameter.CURRENT_TIME_IN_SECS_SINCE_2000_FORMAT;
  public BufferInfo      target;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitCopySystemToBuf(this);
  }

  @Override
  public BufferInfo getOutput() {
    return target;
  }

  public ReportParameter getTimeFormat() {
    return timeFormat;
  }

  @Override
  public void setOutput(BufferInfo target) {
    this.target = target;
  }

  public void setTimeFormat(ReportParameter timeFormat) {
    this.timeFormat = timeFormat;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // timeFormat must not be null here, because its code is written directly; the field default
    // keeps a newly built entry writable.
    dest.writeInt(timeFormat.getCode());

    OperandSerializer.writeBufferInfo(target, dest, flags);
  }
}
