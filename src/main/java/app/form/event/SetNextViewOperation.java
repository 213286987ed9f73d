/*
 * Holds a single view index, parceled as one integer after the base entry fields and read back by
 * the Parcel constructor.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

public class SetNextViewOperation extends TimedEntry {

  public SetNextViewOperation(long startTime) {
    super(ScriptOpcode.SET_NEXT_VIEW, startTime);
  }

  public SetNextViewOperation(Parcel source) {
    super(ScriptOpcode.SET_NEXT_VIEW, source);

    this.viewIndex = ParcelUtility.readInt(source);
  }

  /**
   * Stays 0 until it is set or read from a parcel.
   */
  public int viewIndex;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitSetNextView(this);
  }

  public int getViewIndex() {
    return viewIndex;
  }

  public void setViewIndex(int viewIndex) {
    this.viewIndex = viewIndex;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeInt(viewIndex);
  }
}
