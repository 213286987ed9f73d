/*
 * Runs a barcode decoder on its own looper thread and hands out the handler that receives decode
 * work. The constructor builds decoding hints from the enabled formats, an optional character set
 * and the result-point callback. run then creates a Zbar or Zxing handler, depending on the
 * callback's decoder type, and opens the latch that getHandler waits on.
 */
package app.helpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import android.os.Handler;
import android.os.Looper;

import com.galdavik.txflexapp.handlers.CaptureActivityHandler;
import com.galdavik.txflexapp.handlers.DecodeHandlerZbar;
import com.galdavik.txflexapp.handlers.DecodeHandlerZxing;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

    public final CaptureActivityHandler.ScannerCallback handlerSource;
    public Handler handler;
    public final CountDownLatch handlerReady;
    public final Map<DecodeHintType, Object> hints;

    public DecodeThread(CaptureActivityHandler.ScannerCallback callback,
                 String characterSet, ResultPointCallback resultPointCallback) {
        this.handlerSource = callback;
        handlerReady = new CountDownLatch(1);
        hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormatManager.getEnabledFormats());
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Handler getHandler() {
        try {
            // Blocks until run has created the handler, so a call made before start waits
            // indefinitely. If the wait is interrupted, the interrupt flag is restored and the
            // handler is returned even if it is still null.
            handlerReady.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        switch (handlerSource.getDecoderType()) {
            case ZBARDECODER:
                // Both handlers are bound to this thread's looper, so their messages run on this
                // thread. Only the Zxing handler receives the hints.
                this.handler = new DecodeHandlerZbar(handlerSource, Looper.myLooper());
                break;
            default:
                this.handler = new DecodeHandlerZxing(handlerSource, hints, Looper.myLooper());
        }
        // Counting down only after assigning the handler makes that assignment visible to threads
        // returning from await.
        handlerReady.countDown();
        // Processes messages until the looper is quit.
        Looper.loop();
    }
}
