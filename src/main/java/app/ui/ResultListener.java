/*
 * Callback that receives one ZXing ResultPoint found during scanning.
 */
package app.ui;

import com.google.zxing.ResultPoint;

public interface ResultListener {
    void onResult(ResultPoint result);
}
