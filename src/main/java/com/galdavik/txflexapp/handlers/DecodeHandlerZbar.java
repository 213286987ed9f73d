/*
 * Decodes camera preview frames with the ZBar scanner on a looper thread and reports back to the
 * callback's handler. An R.id.decode message carries the frame bytes. decodeFrame marks the
 * handler busy, decodeImage builds both a Bitmap and a greyscale ZBar Image from the bytes, and
 * decodeBarcode scans the Image. It then sends decode_succeeded with a ZXing Result and the
 * bitmap, or decode_failed. The busy flag is shared by these steps and is cleared by a success or
 * by a failure report with reset true. R.id.quit stops a non-main looper and makes the handler
 * ignore all later messages.
 */
package com.galdavik.txflexapp.handlers;

import app.util.BitmapUtility;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;
import com.yanzhenjie.zbar.SymbolSet;

public final class DecodeHandlerZbar extends Handler {

    /**
     * Cleared on quit; handleMessage returns early once it is false.
     */
    public boolean active = true;
    public final CaptureActivityHandler.ScannerCallback callback;

    public ImageScanner scanner;
    /**
     * True from the start of a decode until a result or a resetting failure is reported; a frame
     * that arrives while it is set is dropped.
     */
    public boolean busy = false;

    public DecodeHandlerZbar(CaptureActivityHandler.ScannerCallback callback, Looper looper) {
        super(looper);

        this.callback = callback;
        scanner = new ImageScanner();
    }

    @Override
    public void handleMessage(Message message) {
        if(!active) {
            return;
        }
        switch (message.what) {
            case R.id.decode:
                decodeFrame((byte[])message.obj);
                break;
            case R.id.quit:
                // Only a background looper is stopped, since Android does not allow quitting the
                // main looper.
                if(!isMainThread()) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quitSafely();
                    }
                }
                // Set even on the main thread, so messages still queued are ignored.
                active = false;
                break;
            default:
                Log.e("DecodeHandlerZbar", "Handle Message we don't handle: " + message.what);
                break;
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void decodeFrame(byte[] data) {
        try {
            // A frame that arrives while busy reports failure without clearing busy, so the decode
            // in progress keeps ownership of the flag.
            if(busy) {
                throw new ProcessingBusyException("Still busy decoding previous frame");
            }
            busy = true;
            decodeImage(data);
        } catch (ProcessingBusyException e) {
            //skip
            notifyDecodeFailed(false);

        } catch(Exception ex) {
            // Any other exception reports failure and clears busy, so the next frame is not
            // rejected as busy.
            notifyDecodeFailed(true);
        }
    }

    public void decodeBarcode(Bitmap bitmap, Image barcode) {

        // A null Image reports failure with reset, so busy does not stay set.
        if(barcode == null) {
            LogUtility.log("DecodeHandlerZbar", LogLevel.LOGLEVEL_ALWAYS, LogType.UI, "decodeBarcode() - abort - bitmap == null.");
            notifyDecodeFailed(true);
            return;
        }

        long startTime = System.currentTimeMillis();

        LogUtility.log("DecodeHandlerZbar", LogLevel.LOGLEVEL_ALWAYS, LogType.UI, "decodeBarcode() - start.");

        // A non-zero return means at least one symbol was found; the symbols are then read from
        // the scanner.
        int result = scanner.scanImage(barcode);
        boolean handled = false;

        if (result != 0) {
            SymbolSet syms = scanner.getResults();
            long endTime = System.currentTimeMillis();
            for (Symbol sym : syms) {
                String symData = sym.getData();
                int type = sym.getType();
                LogUtility.log("DecodeHandlerZbar", LogLevel.LOGLEVEL_ALWAYS, LogType.UI, String.format("decodeBarcode() - Found barcode: %s - format: %d (%s) in %d ms.", symData, type, getFormatName(type), (endTime - startTime)));
                // Only the first symbol becomes a decode_succeeded message; later symbols in the
                // same frame are only logged.
                if (!handled) {
                    BarcodeFormat format = toBarcodeFormat(type);
                    // The Result has no result points, its bytes use the platform default charset,
                    // and its format is null for ISBN or unmapped types.
                    Result barcodeResult = new Result(symData, symData.getBytes(), new ResultPoint[] {}, format);
                    Message message = Message.obtain(callback.getHandler(), R.id.decode_succeeded, barcodeResult);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("barcode_bitmap", bitmap);
                    message.setData(bundle);
                    message.sendToTarget();
                    busy = false;
                    handled = true;
                }
            }
        }
        // Reached when scanImage found nothing or the set held no symbols; failure is reported
        // with reset.
        if (!handled) {
            LogUtility.log("DecodeHandlerZbar", LogLevel.LOGLEVEL_ALWAYS, LogType.UI, "decodeBarcode() - Decode successfull but found 0 barcodes.");
            notifyDecodeFailed(true);
        }
    }

    /**
     * Maps a ZBar symbol type to the matching ZXing BarcodeFormat, so both decoders produce the
     * same Result type; ISBN and unlisted types map to null.
     */
    public BarcodeFormat toBarcodeFormat(int type) {
        switch (type) {
            case Symbol.CODABAR:
                return BarcodeFormat.CODABAR;
            case Symbol.CODE39:
                return BarcodeFormat.CODE_39;
            case Symbol.CODE93:
                return BarcodeFormat.CODE_93;
            case Symbol.CODE128:
                return BarcodeFormat.CODE_128;
            case Symbol.DATABAR:
                return BarcodeFormat.RSS_14;
            case Symbol.DATABAR_EXP:
                return BarcodeFormat.RSS_EXPANDED;
            case Symbol.EAN8:
                return BarcodeFormat.EAN_8;
            case Symbol.EAN13:
                return BarcodeFormat.EAN_13;
            case Symbol.I25:
                return BarcodeFormat.ITF;
            case Symbol.ISBN10:
            case Symbol.ISBN13:
                return null; //we have no BarcodeFormat for this type
            case Symbol.PDF417:
                return BarcodeFormat.PDF_417;
            case Symbol.QRCODE:
                return BarcodeFormat.QR_CODE;
            case Symbol.UPCA:
                return BarcodeFormat.UPC_A;
            case Symbol.UPCE:
                return BarcodeFormat.UPC_E;
            default:
                return null;
        }
    }

    public void decodeImage(byte[] data) {
        // Width and height come from the camera's current preview size, so the frame bytes must
        // match that size.
        Camera.Size size = callback.getCameraManager().getPreviewSize();
        Bitmap bitmap = BitmapUtility.nv21ToBitmap(data, size.width, size.height);
        // Y800 is 8-bit greyscale; an NV21 frame starts with its full-resolution luma plane, which
        // is what a greyscale image of this size covers.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);
        decodeBarcode(bitmap, barcode);
    }

    /**
     * Sends decode_failed when a handler exists; reset false leaves busy set, which is used when
     * the frame was dropped because another decode is running.
     */
    public void notifyDecodeFailed(boolean reset) {
        Handler handler = callback.getHandler();
        if(handler != null) {
            Message message = Message.obtain(handler, R.id.decode_failed);
            message.sendToTarget();
        }
        if(reset) {
            busy = false;
        }
    }

    /**
     * Gives the human-readable name used in the log line; types not listed give Unknown(n) with
     * the numeric type.
     */
    public String getFormatName(int format) {
        switch (format) {
            case Symbol.CODABAR:
                return "CODABAR";
            case Symbol.CODE39:
                return "CODE 39";
            case Symbol.CODE93:
                return "CODE 93";
            case Symbol.CODE128:
                return "CODE 128";
            case Symbol.DATABAR:
                return "DATABAR-RSS14";
            case Symbol.DATABAR_EXP:
                return "DATABAR-RSS14 Expanded";
            case Symbol.EAN8:
                return "EAN-8";
            case Symbol.EAN13:
                return "EAN-13";
            case Symbol.I25:
                return "Interleaved 2 or 5";
            case Symbol.ISBN10:
                return "ISBN-10";
            case Symbol.ISBN13:
                return "ISBN-13";
            case Symbol.PARTIAL:
                return "PARTIAL";
            case Symbol.PDF417:
                return "PDF417";
            case Symbol.QRCODE:
                return "QR_CODE";
            case Symbol.UPCA:
                return "UPC-A";
            case Symbol.UPCE:
                return "UPC-E";
            case Symbol.NONE:
                return "NONE";
            default:
                return String.format("Unknown(%d)", format);
        }
    }

    /**
     * Used only inside decodeFrame to leave early when busy; it is caught there and never escapes.
     */
    public class ProcessingBusyException extends RuntimeException {
        public ProcessingBusyException(String reason) {
            super(reason);
        }
    }
}
