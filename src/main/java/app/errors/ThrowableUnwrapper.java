package app.errors;

import androidx.annotation.Nullable;

/**
 * Returns the throwable held by the wrapper, which may be null.
 */
public final class ThrowableUnwrapper {
    @Nullable
    public static Throwable unwrap(ErrorWrapper wrapper) {
        return wrapper.getThrowable();
    }
}
