// Stand-in for the ZBar barcode reader for Android (com.yanzhenjie.zbar:zbar). Maven Central has it,
// but only as native ZBar libraries for Android devices, which do not load on the JVM host the app is
// built and tested on. The scan is done by ZXing core (on the class path): every barcode of the kinds
// ZBar reads is looked for in the image's luminance plane, and found ones are kept as the results.
package com.yanzhenjie.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    /** The barcode kinds ZBar reads, as ZXing names them. */
    private static final EnumSet<BarcodeFormat> FORMATS = EnumSet.of(
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E);

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, FORMATS);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * Scans a grey image ("Y800" or "GREY": width times height luminance bytes, as the first plane of
     * an NV21 camera frame is) and returns how many barcodes were found (0 for none).
     */
    public int scanImage(Image image) {
        String format = image.getFormat();
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            throw new UnsupportedOperationException("Unsupported image format " + format);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        List<Symbol> found = new ArrayList<>();
        try {
            Result[] decoded = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
            for (Result result : decoded) {
                found.add(new Symbol(typeOf(result.getBarcodeFormat()), result.getText()));
            }
        } catch (NotFoundException e) {
            // nothing found: no results
        }
        results = new SymbolSet(found);
        return found.size();
    }

    /** The barcodes found by the last scanImage. */
    public SymbolSet getResults() {
        return results;
    }

    private static int typeOf(BarcodeFormat format) {
        switch (format) {
            case CODABAR:
                return Symbol.CODABAR;
            case CODE_39:
                return Symbol.CODE39;
            case CODE_93:
                return Symbol.CODE93;
            case CODE_128:
                return Symbol.CODE128;
            case RSS_14:
                return Symbol.DATABAR;
            case RSS_EXPANDED:
                return Symbol.DATABAR_EXP;
            case EAN_8:
                return Symbol.EAN8;
            case EAN_13:
                return Symbol.EAN13;
            case ITF:
                return Symbol.I25;
            case PDF_417:
                return Symbol.PDF417;
            case QR_CODE:
                return Symbol.QRCODE;
            case UPC_A:
                return Symbol.UPCA;
            case UPC_E:
                return Symbol.UPCE;
            default:
                return Symbol.NONE;
        }
    }
}
