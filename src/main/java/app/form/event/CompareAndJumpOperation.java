/*
 * Holds the data of a compare-and-jump step: an operand buffer, a ComparisonOperator, a literal
 * compare value, a second compare buffer, and a jump target and an else target. Operand and target
 * access go through the JumpOperation and JumpTargetHolder interfaces, which the
 * decrement-and-jump entry also implements. Parceling writes the operand, the comparison code, the
 * nullable compare value, the compare operand and then both targets. The Parcel constructor reads
 * them back in exactly that order.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.listener.JumpOperation;
import app.form.listener.JumpTargetHolder;
import app.form.model.ComparisonOperator;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;

import android.os.Parcel;

public final class CompareAndJumpOperation extends TimedEntry
    implements
        JumpOperation,
        JumpTargetHolder {

  public CompareAndJumpOperation(long startTime) {
    super(ScriptOpcode.COMPARE_AND_JUMP, startTime);
  }

  public CompareAndJumpOperation(Parcel src) {
    super(ScriptOpcode.COMPARE_AND_JUMP, src);

    operand = OperandSerializer.readBufferInfo(src);
    // The comparison travels as its integer code and is mapped back to the enum with fromCode.
    comparison = ComparisonOperator.fromCode(src.readInt());
    compareValue = ParcelUtility.readNullableString(src);
    compareOperand = OperandSerializer.readBufferInfo(src);
    // readJumpTargets receives this entry in order to fill its targets, and it must stay last to
    // match writeJumpTargets at the end of writeToParcel.
    OperandSerializer.readJumpTargets(this, src);
  }

  public BufferInfo         compareOperand;
  public String             compareValue;

  public ComparisonOperator comparison;
  public BufferInfo         operand;
  public EventRef           elseTarget;
  public EventRef           jumpTarget;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitCompareAndJump(this);
  }

  public BufferInfo getCompareOperand() {
    return compareOperand;
  }

  public ComparisonOperator getComparison() {
    return comparison;
  }

  public String getCompareValue() {
    return compareValue;
  }

  public void setCompareOperand(BufferInfo compareOperand) {
    this.compareOperand = compareOperand;
  }

  public void setComparison(ComparisonOperator comparator) {
    this.comparison = comparator;
  }

  public void setCompareValue(String compareValue) {
    this.compareValue = compareValue;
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
    // comparison must be set before parceling, because getCode is called on it directly.
    dest.writeInt(comparison.getCode());
    // compareValue may be null; the nullable writer keeps that, so null reads back as null.
    ParcelUtility.writeNullableString(compareValue, dest);
    OperandSerializer.writeBufferInfo(compareOperand, dest, flags);
    OperandSerializer.writeJumpTargets(this, dest, flags);
  }
}
