/*
 * Wraps whatever opcode the caller passes in a plain timed entry; getTypeName returns the name()
 * of the inherited type field.
 */
package app.form.event;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;

public final class UnspecifiedOperation extends TimedEntry {
	public UnspecifiedOperation(ScriptOpcode unspecifiedOpcode, long startTime) {
		super(unspecifiedOpcode, startTime);
	}

	@Override
	public void accept(EntryVisitor visitor) {
		visitor.visitUnspecified(this);
	}

	public String getTypeName() {
		return type.name();
	}
}
