/*
 * Models an alphanumeric input entry with opcode ALPHA_NUMERIC. It holds hidden and optional
 * flags, a CouplingMode, a charset and an optional named payload reference. A visitor reaches it
 * through accept. The Parcel constructor restores hidden, optional and the payload after the base
 * ActivityEntry fields, in the same order writeToParcel stores them. inputType and charset are not
 * in the parcel, so an entry rebuilt from a Parcel starts with NONE and ALPHANUMERIC.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.CharsetHolder;
import app.form.listener.EntryVisitor;
import app.form.listener.FlaggedPayload;
import app.form.listener.OptionalHolder;
import app.form.listener.PayloadHolder;
import app.form.model.CouplingMode;
import app.form.model.InputType;
import app.form.model.ScriptOpcode;
import app.protocol.model.ActivityEntry;
import app.protocol.model.NamedRef;

import android.os.Parcel;

public final class AlphanumericOperation extends ActivityEntry
    implements
        FlaggedPayload,
        PayloadHolder,
        CharsetHolder,
        OptionalHolder {

  public AlphanumericOperation(long startTime) {
    super(ScriptOpcode.ALPHA_NUMERIC, startTime);
  }

  public AlphanumericOperation(Parcel source) {
    super(ScriptOpcode.ALPHA_NUMERIC, source);

    hidden = ParcelUtility.readBoolean(source);
    optional = ParcelUtility.readBoolean(source);

    // A boolean presence marker comes before the payload; when it is false the payload stays null,
    // matching the writeIsNotNull call in writeToParcel.
    if (ParcelUtility.readBoolean(source)) {
      payload = new NamedRef(source);
    }
  }

  public boolean            hidden    = false;
  public CouplingMode       inputType = CouplingMode.NONE;
  public InputType          charset   = InputType.ALPHANUMERIC;
  public boolean            optional;
  public NamedRef           payload;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitAlphanumeric(this);
  }

  @Override
  public InputType getCharset() {
    return charset;
  }

  public String getEncodingFlag() {
    // Gives "E" when the base entry reports closed and an empty string otherwise.
    return getClosed() ? "E" : "";
  }

  public CouplingMode getInputType() {
    return inputType;
  }

  @Override
  public NamedRef getPayload() {
    return payload;
  }

  @Override
  public boolean isHidden() {
    return hidden;
  }

  @Override
  public boolean isOptional() {
    return optional;
  }

  @Override
  public void setCharsetCode(int code) {
    charset = InputType.fromCode(code);
  }

  @Override
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setInputType(CouplingMode inputType) {
    this.inputType = inputType;
  }

  @Override
  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  @Override
  public void setPayload(NamedRef payload) {
    this.payload = payload;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    ParcelUtility.writeBoolean(hidden, dest);
    ParcelUtility.writeBoolean(optional, dest);

    // writeIsNotNull writes the presence marker, and its result decides whether the payload body
    // follows, which is what the Parcel constructor expects.
    if (ParcelUtility.writeIsNotNull(payload, dest)) {
      payload.writeTo(dest);
    }
  }
}
