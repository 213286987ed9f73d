/*
 * Stores an NFC scan entry: a buffer for data read, a buffer for data to write, an optional named
 * payload and a scan mode. getMode and getScanMode return the same field, while setMode takes an
 * integer code and converts it with ScanMode.fromCode. The scan mode defaults to
 * SINGLE_SCAN_VISIBLE and is parceled as a serializable object rather than an integer code. Java
 * enum deserialization therefore gives back the same constant.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.listener.ModeHolder;
import app.form.listener.PayloadHolder;
import app.form.model.ScanMode;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.ActivityEntry;
import app.protocol.model.BufferInfo;
import app.protocol.model.NamedRef;

import android.os.Parcel;

public class ScanNfcOperation extends ActivityEntry
    implements
        PayloadHolder,
        ModeHolder {

  public ScanNfcOperation(long startTime) {
    super(ScriptOpcode.SCAN_NFC, startTime);
  }

  /**
   * Reads the fields in the order writeToParcel writes them, scanMode last.
   */
  public ScanNfcOperation(Parcel source) {
    super(ScriptOpcode.SCAN_NFC, source);

    this.readTarget = OperandSerializer.readBufferInfo(source);
    this.writeTarget = OperandSerializer.readBufferInfo(source);
    // The payload is read only when its presence marker is true; otherwise it stays null.
    if (ParcelUtility.readBoolean(source)) {
      this.payload = new NamedRef(source);
    }
    // The cast expects the serialized object to be a ScanMode.
    this.scanMode = (ScanMode) source.readSerializable();
  }

  public BufferInfo readTarget;
  public ScanMode   scanMode = ScanMode.SINGLE_SCAN_VISIBLE;
  public BufferInfo writeTarget;
  public NamedRef   payload;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitScanNfc(this);
  }

  @Override
  public ScanMode getMode() {
    return scanMode;
  }

  @Override
  public NamedRef getPayload() {
    return payload;
  }

  public ScanMode getScanMode() {
    return scanMode;
  }

  public BufferInfo getReadTarget() {
    return readTarget;
  }

  public BufferInfo getWriteTarget() {
    return writeTarget;
  }

  public void setReadTarget(BufferInfo readTarget) {
    this.readTarget = readTarget;
  }

  public void setWriteTarget(BufferInfo target) {
    this.writeTarget = target;
  }

  @Override
  public void setPayload(NamedRef payload) {
    this.payload = payload;
  }

  @Override
  public void setMode(int mode) {
    // Unlike getMode, this takes an integer code rather than a ScanMode.
    this.scanMode = ScanMode.fromCode(mode);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // Read target, then write target, then the payload flag, then the scan mode, the same order the
    // Parcel constructor reads.
    OperandSerializer.writeBufferInfo(readTarget, dest, flags);
    OperandSerializer.writeBufferInfo(writeTarget, dest, flags);

    if (ParcelUtility.writeIsNotNull(payload, dest)) {
      payload.writeTo(dest);
    }
    dest.writeSerializable(scanMode);
  }
}
