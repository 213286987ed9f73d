/*
 * Returns the Throwable held by a service Response, which may be null.
 */
package app.errors;

import androidx.annotation.Nullable;
import com.galdavik.txflexapp.core.serviceaccess.Response;

public final class ThrowableUnwrapper {
    @Nullable
    public static Throwable unwrap(Response<?> wrapper) {
        return wrapper.getThrowable();
    }
}
