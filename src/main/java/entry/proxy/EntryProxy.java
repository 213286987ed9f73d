/*
 * A timed entry fixed to the UNKNOWN opcode that carries only an id; handing it to a visitor
 * always throws UnsupportedOperationException.
 */
package entry.proxy;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;

public class EntryProxy extends TimedEntry {

    public EntryProxy(long id) {
        super(ScriptOpcode.UNKNOWN, id);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        throw new UnsupportedOperationException("Cannot visit an instance of EntryProxy");
    }
}
