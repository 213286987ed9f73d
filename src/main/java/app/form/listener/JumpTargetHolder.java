/*
 * Gets and sets a single BufferInfo operand for an entry.
 */
package app.form.listener;

import app.protocol.model.BufferInfo;

public interface JumpTargetHolder {
    BufferInfo getOperand();

    void setOperand(BufferInfo operandInfo);
}
