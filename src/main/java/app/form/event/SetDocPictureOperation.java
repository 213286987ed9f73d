/*
 * Holds a target buffer and an enabled flag for a document picture entry. The Parcel constructor
 * restores only the base entry fields, so after unparceling target is null and enabled is false.
 */
package app.form.event;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

public class SetDocPictureOperation extends TimedEntry {

  public SetDocPictureOperation(long startTime) {
    super(ScriptOpcode.SET_DOC_PICTURE, startTime);
  }

  public SetDocPictureOperation(Parcel source) {
    super(ScriptOpcode.SET_DOC_PICTURE, source);
  }

  public BufferInfo target;
  public boolean    enabled;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitSetDocPicture(this);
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

}
