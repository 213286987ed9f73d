/*
 * Drives a barcode scanning loop on the given looper. The constructor starts a DecodeThread,
 * starts the camera preview and asks for the first frame, which the camera delivers to the decode
 * thread's handler. The decode handlers answer with decode_succeeded or decode_failed: a failure
 * asks for another frame after 100 ms, while a success hands the result to the ScannerCallback and
 * waits for restart_preview. Autofocus is requested from these paths at most about every two
 * seconds, and repeats every second after each focus callback until quit sets the state to DONE.
 */
package com.galdavik.txflexapp.handlers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import hints.DecodeHints;

import camera.CameraManager;

import app.ui.ResultListener;

import java.util.Collection;

import app.helpers.DecodeThread;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    public static final String TAG = "b";

    public final ScannerCallback callback;
    public final DecodeThread decodeThread;
    public final CameraManager camera;
    /**
     * Gates restartPreviewAndDecode, which only acts in SUCCESS, and stops the autofocus loop once
     * it is DONE.
     */
    public ScanState state;
    /**
     * Uptime in ms of the last focus request or callback; starting at 0 makes the first two-second
     * check pass once uptime exceeds 2000 ms.
     */
    public long lastAutoFocusTime = 0;

    public CaptureActivityHandler(ScannerCallback callback,
                           Collection<BarcodeFormat> decodeFormats,
                           String characterSet,
                           CameraManager cameraManager,
                           Looper captureHandlerLooper) {
        super(captureHandlerLooper);
        this.callback = callback;
        android.util.Log.d(TAG, "DecodeFormats" + decodeFormats);

        decodeThread = new DecodeThread(callback, characterSet,
                new DecodeHints(callback.getHints()));
        decodeThread.start();

        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its state check and
        // request the first frame.
        state = ScanState.SUCCESS;
        camera = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                Log.d(TAG, "Got restart preview message");
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                Log.d(TAG, "Got decode succeeded message");
                state = ScanState.SUCCESS;
                Bundle bundle = message.getData();

                Bitmap barcode = null;

                // The bitmap is optional; the decode handlers put it under this key, and null is
                // passed on when it is absent.
                if (bundle != null && bundle.containsKey("barcode_bitmap")) {
                    barcode = (Bitmap) bundle.getParcelable("barcode_bitmap");
                }
                callback.handleDecode((Result)message.obj, barcode);
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails, start another.
                Log.d(TAG, "decode_failed");
                state = ScanState.PREVIEW;
                // Asks for the next frame 100 ms later; focus is requested only when more than
                // 2000 ms have passed since the last request, e.g. last at 10000 and now 11500
                // skips it, now 12100 requests it.
                postDelayed(() -> requestDecode(), 100L);
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - lastAutoFocusTime > 2000L) {
                    Log.d(TAG, "decode_failed autofocus request");
                    lastAutoFocusTime = uptimeMillis;
                    // cancel eventual existing focus
                    camera.cancelAutoFocus();
                    camera.requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.auto_focus:
                Log.d(TAG, "Callback of auto focus received");
                // Logs the time since the last focus request, then stores the current uptime, so
                // the two-second checks count from this callback.
                long previousFocusTime = lastAutoFocusTime;
                Log.d(TAG, String.format("auto focus took %d ms", (lastAutoFocusTime = SystemClock.uptimeMillis()) - previousFocusTime));
                if (state != ScanState.DONE) {
                    // Keeps focusing once a second; a callback that arrives after quit does not
                    // reschedule.
                    postDelayed(() -> requestAutoFocus(), 1000L);
                }
                break;
            default:
                Log.e(TAG, "Handle Message we don't handle: " + message.what);
                break;
        }
    }

    public void requestAutoFocus() {
        // Recorded before the request so the auto_focus case can log how long the focus took.
        lastAutoFocusTime = SystemClock.uptimeMillis();
        camera.requestAutoFocus(this, R.id.auto_focus);
    }

    public void requestDecode() {
        // The camera sends the next preview frame to the decode thread's handler as an R.id.decode
        // message, not to this handler.
        camera.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    public void quit() {
        // Set first so that any focus callback still arriving does not schedule another autofocus.
        state = ScanState.DONE;
        camera.stopPreview();
        // Tells the decode handler to stop its looper and ignore further messages.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted join cleared, so callers can still
            // see it.
            Thread.currentThread().interrupt();
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        // Acts only after a success or at construction; while a decode is in flight the state is
        // PREVIEW and the call does nothing, so repeated restart messages do not start parallel
        // decode chains.
        if (state == ScanState.SUCCESS) {
            Log.d(TAG, "restartPReviewAndDecode");
            state = ScanState.PREVIEW;
            requestDecode();
            long uptimeMillis = SystemClock.uptimeMillis();
            if (uptimeMillis - lastAutoFocusTime > 2000L) {
                requestAutoFocus();
                lastAutoFocusTime = uptimeMillis;
            }
            callback.restartPreview();
        }
    }


    /**
     * Implemented by the scanner's owner; the decode handlers use it to get the camera manager and
     * the handler that receives their result messages.
     */
    public interface ScannerCallback {
        enum DecoderType {
            ZBARDECODER,
            ZXINGDECODER
        }

        CameraManager getCameraManager();

        Handler getHandler();

        DecoderType getDecoderType();

        ResultListener getHints();

        void handleDecode(Result result, Bitmap bitmap);

        void restartPreview();
    }

    public enum ScanState {
        PREVIEW,
        SUCCESS,
        DONE,
        FAILED
    }
}
