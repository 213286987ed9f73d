/*
 * Holds a choice entry whose options are DriverActivity objects in a SparseArray keyed by each
 * option's index. ChoiceVarOperation reuses this class with another opcode through the
 * opcode-taking constructors. Parceling writes the valid flag, then a count, then each option in
 * key order. Reading rebuilds each option, links it back to this entry with setSegment and inserts
 * it by index. choiceStatus is not parceled and starts as UNASSIGNED.
 */
package app.form.event;

import app.util.ParcelUtility;
import app.util.SparseArrayLists;

import app.form.listener.EntryVisitor;
import app.form.model.AssignmentType;
import app.form.model.ScriptOpcode;
import app.protocol.model.ActivityEntry;
import app.protocol.model.DriverActivity;

import android.os.Parcel;
import android.util.SparseArray;

import java.util.List;

public class ChoiceOperation extends ActivityEntry {

  public ChoiceOperation(long startTime) {
    this(ScriptOpcode.CHOICE, startTime);
  }

  public ChoiceOperation(Parcel source) {
    this(ScriptOpcode.CHOICE, source);
  }

  public ChoiceOperation(ScriptOpcode opcode, long startTime) {
    super(opcode, startTime);
    choices = new SparseArray<>();
  }

  public ChoiceOperation(ScriptOpcode opcode, Parcel source) {
    super(opcode, source);

    valid = ParcelUtility.readBoolean(source);

    int choiceCount = source.readInt();
    // Sizing the array from the stored count lets the loop add every option without the array
    // growing.
    choices = new SparseArray<>(choiceCount);

    for (int i = 0; i < choiceCount; i++) {
      DriverActivity choice = new DriverActivity(source);
      // Each restored option is linked to this entry as its segment before it is inserted.
      choice.setSegment(this);
      addChoice(choice);
    }
  }

  public AssignmentType                choiceStatus = AssignmentType.UNASSIGNED;
  public SparseArray<DriverActivity>   choices;
  public boolean                       valid;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitChoice(this);
  }

  public void addChoice(DriverActivity choice) {
    // Options that share an index replace each other, and the one added last wins, so the array
    // holds at most one option per index.
    choices.put(choice.getIndex(), choice);
  }

  public DriverActivity getChoice(int index) {
    return choices.get(index);
  }

  public List<DriverActivity> getChoices() {
    return SparseArrayLists.toList(choices);
  }

  public AssignmentType getChoiceStatus() {
    return choiceStatus;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public void setChoiceStatus(AssignmentType choiceStatus) {
    this.choiceStatus = choiceStatus;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    ParcelUtility.writeBoolean(valid, dest);

    dest.writeInt(choices.size());
    // valueAt walks SparseArray entries in ascending key order, so options are written sorted by
    // index whatever order they were added in.
    for (int i = 0; i < choices.size(); i++) {
      DriverActivity choice = choices.valueAt(i);
      choice.writeToParcel(dest, flags);
    }
  }
}
