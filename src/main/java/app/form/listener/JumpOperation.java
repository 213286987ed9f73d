/*
 * Holds a jump EventRef and an else EventRef, both get-and-set.
 */
package app.form.listener;

import app.protocol.model.EventRef;

public interface JumpOperation {
    EventRef getJumpTarget();

    void setElseTarget(EventRef elseTarget);

    EventRef getElseTarget();

    void setJumpTarget(EventRef target);
}
