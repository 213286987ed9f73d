package qrcode.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode QR Codes in an image.
 *
 */
public class QrCodeReader implements Reader {

    /**
     * Shared zero-length array returned as the points of a pure-barcode decode, where no finder
     * positions are located.
     */
    public static final ResultPoint[] EMPTY_SEGMENTS = new ResultPoint[0];

    /**
     * One decoder instance serves every call; reset() clears nothing, so no per-image state is
     * kept here.
     */
    public final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    /**
     * Locates and decodes a QR code in an image.
     *
     * @return the decoded result with its metadata
     * @throws NotFoundException if a QR code cannot be found
     * @throws FormatException if a QR code cannot be decoded
     * @throws ChecksumException if error correction fails
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, ChecksumException, FormatException {

        // The PURE_BARCODE hint only has to be present as a key; its value is never read.
        DecoderResult decoderResult;
        ResultPoint[] points;
        // A pure image skips the detector and is sampled straight from its black bounds, so it
        // yields no result points.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractBitMatrix(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = EMPTY_SEGMENTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        }

        // If the code was mirrored, correct the result points.
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
            ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
        }

        // Metadata below is added only where the decoder supplied a value; byte segments and EC
        // level may be null.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
                               decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY,
                               decoderResult.getStructuredAppendParity());
        }
        // get and save ERRORS CORRECTED info
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED,
                decoderResult.getErrorsCorrected());
        // get and save SYMBOLOGY IDENTIFIER info
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER,
                "]Q"+decoderResult.getSymbologyModifier());
        return result;
    }

    /**
     * Reads the code's bits from a "pure" image, that is a monochrome image
     * which contains only an unrotated, unskewed image of a code.
     */
    private static BitMatrix extractBitMatrix(BitMatrix image) throws NotFoundException {

        // An image with no black pixel has no corners, and the code cannot be located.
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
          throw NotFoundException.getNotFoundInstance();
        }

        // Module size comes from the top-left finder pattern, so that corner must start on a black
        // module.
        float moduleSize = measureModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        // A single row or column of black cannot hold a code.
        if (left >= right || top >= bottom) {
          throw NotFoundException.getNotFoundInstance();
        }
        int matrixHeight = bottom - top;
        // A squashed image is treated as square: the width is forced to the height, and the new
        // right edge must stay inside the image.
        if (matrixHeight != right - left) {
          // Special case for squashed images:
          right = left + matrixHeight;
          if (right >= image.getWidth()) {
            throw NotFoundException.getNotFoundInstance();
          }
        }

        // Both sides add one because the bounds are inclusive. Example: left 10, right 109, module
        // 4.0 gives round(100 / 4) = 25 modules.
        int matrixWidthInModules = Math.round((right - left + 1) / moduleSize);
        int matrixHeightInModules = Math.round((matrixHeight + 1) / moduleSize);
        if (matrixWidthInModules <= 0 || matrixHeightInModules <= 0) {
          throw NotFoundException.getNotFoundInstance();
        }
        // Only square symbols are accepted, so any mismatch after rounding means no code.
        if (matrixHeightInModules != matrixWidthInModules) {
          // Only do certain square matrixes
          throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module.
        int nudge = (int) (moduleSize / 2.0f);
        // Sample at module centres. Example: a 4.0 module moves the start 2 pixels in.
        top += nudge;
        left += nudge;

        // Pull the start back if the last module would fall past the code's edge
        int rightOffset = left + (int) (moduleSize * (matrixWidthInModules-1)) - right;
        // If the last sample would pass the edge, shift the start back, but never by more than the
        // nudge. Example: left 12, 25 modules of 4.0 gives 12 + 96 = 108; with right at 109 the
        // offset is -1 and nothing shifts.
        if (rightOffset > 0) {
          if (rightOffset > nudge) {
            throw NotFoundException.getNotFoundInstance();
          }
          left -= rightOffset;
        }
        int bottomOffset = top + (int) (moduleSize * (matrixHeightInModules-1)) - bottom;
        if (bottomOffset > 0) {
          if (bottomOffset > nudge) {
            throw NotFoundException.getNotFoundInstance();
          }
          top -= bottomOffset;
        }

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(matrixWidthInModules, matrixHeightInModules);
        // Each module is read from one pixel only, with no averaging.
        for (int y = 0; y < matrixHeightInModules; y++) {
          int iOffset = top + (int) (y * moduleSize);
          for (int x = 0; x < matrixWidthInModules; x++) {
            if (image.get(left + (int) (x * moduleSize), iOffset)) {
              bits.set(x, y);
            }
          }
        }

        return bits;
    }

    /**
     * Walks diagonally from the top-left black pixel. The finder's 1:1:3:1:1 run ends at the fifth
     * colour change, which is 7 modules from the start. Example: at 4 pixels per module the walk
     * stops 28 pixels in, giving 4.0.
     */
    public static float measureModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        // Walk diagonally from the top-left corner up to the fifth color change;
        // that distance is taken as seven modules.
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];

        boolean inBlack = true;
        int transitions = 0;
        // The walk starts in black, so the first change is black to white.
        while (x < width && y < height) {
            if (inBlack != image.get(x, y)) {
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }

        // Reaching the image edge before the fifth change means no finder pattern was found.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }

        return (x - leftTopBlack[0]) / 7.0f;
    }

    /**
     * Nothing to clear, since this reader keeps no state between decodes.
     */
    @Override
    public void reset() {
        // do nothing
    }

}
