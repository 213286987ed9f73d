/*
 * Holds an optional ActionRef and an enabled flag. The parcel carries a presence marker, the
 * reference when present, and then the flag. The constructor reads them in that order and leaves
 * nextQp null when the marker is false.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;
import app.protocol.model.ActionRef;

import android.os.Parcel;

public final class SetNextQpOperation extends TimedEntry {

  public SetNextQpOperation(long startTime) {
    super(ScriptOpcode.SET_NEXT_QP, startTime);
  }

  public SetNextQpOperation(Parcel source) {
    super(ScriptOpcode.SET_NEXT_QP, source);

    if (ParcelUtility.readBoolean(source)) {
      nextQp = new ActionRef(source);
    }

    // The flag is read after the optional reference whether or not one was present, matching
    // writeToParcel.
    enabled = ParcelUtility.readBoolean(source);
  }

  public ActionRef nextQp;
  public boolean     enabled;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitSetNextQp(this);
  }

  public ActionRef getNextQp() {
    return nextQp;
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

  public void setNextQp(ActionRef nextQp) {
    this.nextQp = nextQp;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    if (ParcelUtility.writeIsNotNull(nextQp, dest)) {
      nextQp.writeToParcel(dest, flags);
    }

    ParcelUtility.writeBoolean(enabled, dest);
  }
}
