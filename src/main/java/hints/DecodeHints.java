/*
 * Bridges the barcode decoder's point callback to the app's result listener.
 */
package hints;

import app.ui.ResultListener;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Passes the possible result points the decoder finds on to a {@link ResultListener} (the
 * viewfinder, which draws them).
 */
public final class DecodeHints implements ResultPointCallback {

    private final ResultListener listener;

    public DecodeHints(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // A null listener is allowed. Points found then are dropped silently rather than causing a
        // NullPointerException.
        if (listener != null) {
            listener.onResult(point);
        }
    }
}
