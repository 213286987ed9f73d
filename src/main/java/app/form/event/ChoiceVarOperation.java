/*
 * Choice entry tagged CHOICE_VAR that shares all of ChoiceOperation's state and parceling but is
 * sent to visitChoiceVar.
 */
package app.form.event;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;

import android.os.Parcel;

public class ChoiceVarOperation extends ChoiceOperation {

  public ChoiceVarOperation(long startTime) {
    super(ScriptOpcode.CHOICE_VAR, startTime);
  }

  public ChoiceVarOperation(Parcel source) {
    super(ScriptOpcode.CHOICE_VAR, source);
  }

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitChoiceVar(this);
  }
}
