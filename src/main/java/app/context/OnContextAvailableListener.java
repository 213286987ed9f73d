package app.context;

import android.content.Context;

/**
 * Listener of ContextRegistry: told the context once one is available and whenever it is set anew.
 */
public interface OnContextAvailableListener {

    void onContextAvailable(Context context);
}
