/*
 * Decodes camera preview frames with a ZXing MultiFormatReader on a looper thread and reports the
 * outcome to the callback's handler. An R.id.decode message carries the frame bytes, with width
 * and height in arg1 and arg2. decodeFrame builds a luminance frame through the camera manager and
 * decodes it. It then sends decode_succeeded with the Result and the frame bitmap, or
 * decode_failed. R.id.quit stops a non-main looper and makes the handler ignore later messages.
 */
package com.galdavik.txflexapp.handlers;

import com.google.zxing.Result;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import camera.PreviewFrame;

import com.google.zxing.common.HybridBinarizer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.ReaderException;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.Map;

public final class DecodeHandlerZxing extends Handler {

    public final CaptureActivityHandler.ScannerCallback callback;
    public final MultiFormatReader reader;
    /**
     * Cleared on quit; every message after that is ignored.
     */
    public boolean active = true;

    public DecodeHandlerZxing(CaptureActivityHandler.ScannerCallback callback, Map<DecodeHintType,Object> hints, Looper looper) {
        super(looper);
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if(!active) {
            return;
        }
        switch (message.what) {
            case R.id.decode:
                decodeFrame((byte[])message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Only a background looper is stopped; on the main thread the active flag alone
                // ends processing.
                if(!isMainThread()) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quitSafely();
                    }
                }
                active = false;
                break;
            default:
                Log.e("DecodeHandlerZxing", "Handle Message we don't handle: " + message.what);
                break;
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Decode the preview frame, and time how long it took. For efficiency,
     * reuse the same reader objects from one decode to the next.
     *
     * @param data   The preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;

        // A null frame skips decoding and is reported below as decode_failed.
        PreviewFrame frame = callback.getCameraManager().buildFrame(data, width, height);

        if (frame != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(frame));
            try {
                // ReaderException covers the not-found, checksum and format errors; each leaves
                // rawResult null, which becomes decode_failed.
                rawResult = reader.decode(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Reset after every attempt, successful or not, so state from this frame does not
                // carry into the next.
                reader.reset();
            }
        }

        Handler handler = callback.getHandler();

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d("DecodeHandlerZxing", String.format("Found barcode: %s in %d ms", rawResult.getText(), (end - start)));
            // With no handler nothing is sent, so the capture handler gets no reply and asks for
            // no further frame from this one.
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // frame is non-null here because rawResult can only be set inside the null check
                // above.
                bundle.putParcelable("barcode_bitmap", frame.getBitmap());
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message.obtain(handler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
