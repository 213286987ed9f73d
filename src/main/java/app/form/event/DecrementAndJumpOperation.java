/*
 * Holds a decrement-and-jump step: one operand buffer plus a jump target and an else target. It is
 * reached through the same JumpOperation and JumpTargetHolder interfaces as the compare-and-jump
 * entry. The parcel carries the operand and then both targets, all through OperandSerializer, and
 * the constructor reads them back in that order.
 */
package app.form.event;

import app.form.listener.EntryVisitor;
import app.form.listener.JumpOperation;
import app.form.listener.JumpTargetHolder;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

public final class DecrementAndJumpOperation extends TimedEntry
    implements
        JumpOperation,
        JumpTargetHolder {

  public DecrementAndJumpOperation(long startTime) {
    super(ScriptOpcode.DECREMENT_AND_JUMP, startTime);
  }

  public DecrementAndJumpOperation(Parcel src) {
    super(ScriptOpcode.DECREMENT_AND_JUMP, src);
    operand = OperandSerializer.readBufferInfo(src);
    // The targets are read after the operand because writeToParcel writes the operand first.
    OperandSerializer.readJumpTargets(this, src);
  }

  public BufferInfo operand;
  public EventRef   elseTarget;
  public EventRef   jumpTarget;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitDecrementAndJump(this);
  }

  @Override
  public BufferInfo getOperand() {
    return operand;
  }

  @Override
  public EventRef getElseTarget() {
    return elseTarget;
  }

  @Override
  public EventRef getJumpTarget() {
    return jumpTarget;
  }

  @Override
  public void setElseTarget(EventRef elseTarget) {
    this.elseTarget = elseTarget;
  }

  @Override
  public void setJumpTarget(EventRef jumpTarget) {
    this.jumpTarget = jumpTarget;
  }

  @Override
  public void setOperand(BufferInfo target) {
    this.operand = target;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    OperandSerializer.writeBufferInfo(operand, dest, flags);
    OperandSerializer.writeJumpTargets(this, dest, flags);
  }
}
