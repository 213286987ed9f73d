/*
 * Creates an explicit intent for a given component class and carries a fixed integer index with
 * it. The index is a final field set once in the constructor, and nothing here adds it to the
 * intent's extras.
 */
package app.intents;

import android.content.Context;
import android.content.Intent;

public final class IndexedIntent extends Intent {

    // ---------------------------------------------------
    // Fields
    // ---------------------------------------------------
    public final int index;

    // ---------------------------------------------------
    // Constructor
    // ---------------------------------------------------
    public IndexedIntent(final Context context, final Class<?> cls, int index) {
        super(context,cls);
        this.index = index;
    }

    // ---------------------------------------------------
    // Accessors
    // ---------------------------------------------------
    public int getIndex() {
        return index;
    }
}
