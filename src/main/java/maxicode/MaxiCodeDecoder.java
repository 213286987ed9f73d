package maxicode;

import com.google.zxing.DecodeHintType;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import com.google.zxing.common.DecoderResult;

import java.util.Map;

/**
 * This class contains the methods for decoding the MaxiCode bitmatrix
 */
public final class MaxiCodeDecoder {

    public final ReedSolomonDecoder rsDecoder;

    public MaxiCodeDecoder() {
        this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    /**
     * <p>Decodes the codewords read from a MaxiCode module matrix.</p>
     *
     * @param bits MaxiCode modules
     * @param hints decode hints
     * @return text and bytes encoded within the MaxiCode
     * @throws FormatException if the MaxiCode mode is not supported
     * @throws ChecksumException if error correction fails
     */
    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
        byte[] codewords = new BitMatrixParser(bits).readCodewords();

        // The primary block (10 data plus 10 error-correction codewords) is corrected first,
        // because the mode nibble in codeword 0 decides how the rest is laid out.
        int errorsCorrected = correctErrors(codewords, 0, 10, 10, 0);

        int mode = codewords[0] & 0x0F;
        byte[] datawords;

        switch (mode) {
            case 2:
            case 3:
            case 4:
                // The secondary block is interleaved. Pass 1 corrects the odd-positioned codewords
                // and pass 2 the even ones, each with half the EC codewords (20 of 40).
                errorsCorrected += correctErrors(codewords, 20, 84, 40, 1);
                errorsCorrected += correctErrors(codewords, 20, 84, 40, 2);
                // The 10 primary data codewords plus 84 secondary data codewords give 94.
                datawords = new byte[94];
                break;

            case 5:
                errorsCorrected += correctErrors(codewords, 20, 68, 56, 1);
                errorsCorrected += correctErrors(codewords, 20, 68, 56, 2);
                // The 10 primary data codewords plus 68 secondary data codewords give 78.
                datawords = new byte[78];
                break;

            default:
                throw FormatException.getFormatInstance();
        }

        // Only data codewords are kept. The primary EC codewords at 10..19 are skipped, so
        // secondary data starts at source index 20.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        DecoderResult result = MaxiCodeResultFactory.createResult(datawords, mode);

        result.setErrorsCorrected(errorsCorrected);

        return result;
    }

    /**
     * Corrects the errors in one block of codewords and returns the number of errors corrected
     */
    public final int correctErrors(byte[] codewordBytes,
                              int start,
                              int dataCodewords,
                              int ecCodewords,
                              int mode) throws ChecksumException {
        // The mode picks which codewords of the block are used: 0 takes all of them, 1 takes even
        // offsets, and 2 takes odd offsets. For example, 84+40 with mode 1 gives 62 ints.
        int codewords = dataCodewords + ecCodewords;

        // mode 0 uses every codeword, modes 1 and 2 use every 2nd codeword (codeword spread)
        int divisor = mode == 0 ? 1 : 2;

        // First read into an array of ints
        int[] codewordsInts = new int[codewords / divisor];
        for (int i = 0; i < codewords; i++) {
            if ((mode == 0) || (i % divisor == mode - 1)) {
                codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
            }
        }

        try {
            int numECCodewords = ecCodewords / divisor;
            int errorsCorrected = rsDecoder.decodeWithECCount(codewordsInts, numECCodewords);

            // Copy data back into original codeword array
            for (int i = 0; i < dataCodewords; i++) {
                // Only the data part is written back. Corrected EC codewords are left untouched in
                // the byte array.
                if ((mode == 0) || (i % divisor == mode - 1)) {
                    codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
                }
            }

            return errorsCorrected;
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
    }

}
