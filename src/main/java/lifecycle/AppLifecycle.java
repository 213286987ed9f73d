/*
 * Static helpers that read the process-wide lifecycle to tell whether the app is visible; the
 * private constructor keeps the class from being instantiated.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Tells whether the app as a whole is in the foreground (some activity started) or in the
 * background.
 */
public final class AppLifecycle {

    private AppLifecycle() {
    }

    public static boolean isInForeground() {
        // STARTED or RESUMED counts as foreground; CREATED, INITIALIZED and DESTROYED count as
        // background.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public static boolean isInBackground() {
        return !isInForeground();
    }
}
