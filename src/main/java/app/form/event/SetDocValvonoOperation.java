package app.form.event;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

/**
 * Entry with a target buffer, an enabled flag and a valvono value. Only the base fields go through
 * the parcel constructor.
 */
public class SetDocValvonoOperation extends TimedEntry {

  public SetDocValvonoOperation(long startTime) {
    super(ScriptOpcode.SET_DOC_VALVONO, startTime);
  }

  /**
   * Reads nothing beyond the base fields, so target, enabled and valvonoValue keep their defaults.
   */
  public SetDocValvonoOperation(Parcel source) {
    super(ScriptOpcode.SET_DOC_VALVONO, source);
  }

  public BufferInfo target;
  public boolean    enabled;
  /**
   * -1 is the value until setValvonoValue is called.
   */
  public long       valvonoValue = -1;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitSetDocValvono(this);
  }

  /**
   * @return the enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @param enabled the enabled to set
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public BufferInfo getTarget() {
    return target;
  }

  public void setTarget(BufferInfo target) {
    this.target = target;
  }

  public long getValvonoValue() {
    return valvonoValue;
  }

  public void setValvonoValue(long valvonoValue) {
    this.valvonoValue = valvonoValue;
  }

}
