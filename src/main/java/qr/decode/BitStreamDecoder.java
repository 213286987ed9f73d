/*
 * Decodes a bit sequence from matrix into text, switching among three character modes
 * (alphanumeric, symbol, and a paired-digit mode the code calls kanji). bitSource holds the read
 * position and the current mode. decodeSegments drives decoding: each decodeSegment call clears
 * the shared result buffer and runs decodeUntilDone, which calls the decoder for the current mode
 * until one reports it is finished or stops advancing. After each run of characters, a marker
 * pattern (three zero bits, 00100, or four zero bits) can skip ahead and change the mode. Bits are
 * read most significant first.
 */
package qr.decode;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public final class BitStreamDecoder {

    /**
     * Holds the read position and the current mode, which every decode method reads and moves.
     */
    public final BitSource bitSource = new BitSource();
    /**
     * Bits being decoded; only get(index) and getSize() are used.
     */
    public final bits.EntryDetailWriter matrix;
    /**
     * Text buffer shared by the segment decoders. decodeSegment clears it and seeds it with any
     * carried value, so its content is valid only until the next decodeSegment call.
     */
    public final StringBuilder result = new StringBuilder();

    public BitStreamDecoder(bits.EntryDetailWriter matrix) {
        this.matrix = matrix;
    }

    public int readBitsAt(int offset, int numBits) {
        return readBits(matrix, offset, numBits);
    }

    /**
     * Packs numBits bits starting at offset into an int, with the first bit most significant; e.g.
     * bits 1,0,1 give 4 + 1 = 5. Bounds are not checked here; the *Start methods check the
     * remaining size before reading.
     */
    public static int readBits(bits.EntryDetailWriter matrix, int offset, int numBits) {
        int result = 0;

        // read bit by bit
        for(int i=0; i < numBits; i++) {
            if(matrix.get(offset + i)) {
                result |= 1 << (numBits -i - 1);
            }
        }

        return result;
    }

    /**
     * Decodes segments one after another from start and appends each segment's text, after
     * TextDecoder.decode, to sb, skipping null results; returns all of sb, including anything it
     * held before. A value left over from one segment is passed into the next, where it becomes
     * the start of that segment's text.
     */
    public String decodeSegments(StringBuilder sb, int start) throws NotFoundException, FormatException {
        int currentPos = start;
        String result = null;
        while(true) {
            DecodedSegment res = decodeSegment(currentPos, result);

            String data = TextDecoder.decode(res.getText());
            if (data != null) {
                sb.append(data);
            }

            // The remaining value becomes its decimal string, so a carried 7 starts the next
            // segment's text with "7".
            result = res.isRemaining() ? String.valueOf(res.getRemainingValue()) : null;

            // Stops once a pass consumes no bits; without this check, a position that no decoder
            // can advance would loop forever.
            if (currentPos==res.getNewPosition()) {
                break;
            }
            currentPos = res.getNewPosition();
        }

        return sb.toString();
    }

    /**
     * Decodes one segment from currentPos with result as a text prefix. Returns the position
     * reached, the buffer text, and the remaining value when the decoder reported one.
     */
    public DecodedSegment decodeSegment(int currentPos, String result) throws FormatException {
        String extra = result;
        // Clears the buffer shared with the segment decoders so the previous segment's text is not
        // repeated.
        this.result.setLength(0);

        if (extra != null) {
            this.result.append(extra);
        }

        // Only the position is set here; the mode in bitSource carries over from the previous
        // segment.
        bitSource.setPosition(currentPos);
        //decode segment until done
        DecodedSegment res = decodeUntilDone();
        // A null from decodeUntilDone is handled the same way as a segment with no remaining
        // value.
        if(res != null && res.isRemaining()) {
            return new DecodedSegment(bitSource.getPosition(), this.result.toString(), res.getRemainingValue());
        } else {
            return new DecodedSegment(bitSource.getPosition(), this.result.toString());
        }
    }

    /**
     * Calls the decoder for the current mode repeatedly. A decoder may skip marker bits and change
     * the mode, so the next pass can use a different decoder. Returns the segment of the last
     * result.
     */
    public final DecodedSegment decodeUntilDone() throws FormatException {

        int startPos;
        SegmentResult result;
        boolean done;

        do {
            startPos = bitSource.getPosition();
            if (bitSource.isAlphanumeric()) {
                result = decodeAlphanumericSegment();
                done = result.isFinished();
            } else if (bitSource.isSymbol()) {
                result = decodeSymbolSegment();
                done = result.isFinished();
            } else {
                result = decodeKanjiSegment();
                done = result.isFinished();
            }
            // Leaves when a pass neither moved the position nor finished, e.g. when no character
            // code and no marker matched at the current bits.
            if (!(startPos != bitSource.getPosition() || done)) {
                break;
            }
        } while (!done);
        return result.getSegment();
    }

    /**
     * Appends alphanumeric characters while the next bits form a valid code. A character that
     * reports the end finishes the segment; otherwise the bits after the run choose the next mode.
     */
    public final SegmentResult decodeAlphanumericSegment() {

        DecodedChar decodedChar;
        //decode characters until done
        while(isAlphanumericStart(bitSource.getPosition())) {
            decodedChar = decodeAlphanumericChar(bitSource.getPosition());
            bitSource.setPosition(decodedChar.getNewPosition());

            if(decodedChar.isEnd()) {
                //End of segment found
                DecodedSegment segment = new DecodedSegment(bitSource.getPosition(), result.toString());
                return new SegmentResult(segment, true);
            } else {
                result.append(decodedChar.getValue());
            }
        }

        //check if done -> bits read = total bits -> don't read another segment
        if(isTerminator(bitSource.getPosition())) {
            bitSource.incrementPosition(3);
            bitSource.setKanji();
        } else if(isNumericStart(bitSource.getPosition())){
            // Skips the 5-bit marker only when bits remain after it; otherwise it jumps to the
            // end, because isNumericStart also accepts a marker cut short by the end of data. E.g.
            // with size 20 at position 17, 17 + 5 = 22 is not below 20, so the position becomes
            // 20.
            if(bitSource.getPosition() + 5 < matrix.getSize()) {
                bitSource.incrementPosition(5);   //change segment type and read another segment
            } else {
                bitSource.setPosition(matrix.getSize());
            }
            bitSource.setSymbol();
        }

        return new SegmentResult();
    }

    /**
     * True only when at least three bits remain and all three are zero.
     */
    public final boolean isTerminator(int currentPos) {
        if(currentPos + 3 > matrix.getSize()) {
            return false;
        }

        //terminator only when 3 consecutive 0
        for(int i = currentPos; i < currentPos + 3; i++) {
            if(matrix.get(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 5-bit codes 5..14 give '0'..'9' (code + 43, e.g. 7 gives '2') and 15 gives '$'. Otherwise
     * 6-bit codes 32..57 give 'A'..'Z' (code + 33, e.g. 32 gives 'A'), and 58..62 give the
     * punctuation in the switch. Any other 6-bit code throws IllegalStateException. The returned
     * position is just past the 5 or 6 bits used.
     */
    public final DecodedChar decodeAlphanumericChar(int currentPos) {

        //bits for char depending on 5 or 6-bit distinction
        int charCode = readBitsAt(currentPos, 5);

        //shift value recognized
        if(charCode == 15) {
            return new DecodedChar(currentPos + 5, '$');
        } else if(charCode >= 5 && charCode < 15) {
            return new DecodedChar(currentPos + 5, (char)(charCode + 43));
        }

        charCode = readBitsAt(currentPos, 6);
        if(charCode >= 32 && charCode < 58) {
            return new DecodedChar(currentPos + 6, (char)(charCode + 33));
        }

        switch (charCode) {
            case 58:
                charCode = 42; //*
                break;
            case 59:
                charCode = 44; //,
                break;
            case 60:
                charCode = 45; //-
                break;
            case 61:
                charCode = 46; //.
                break;
            case 62:
                charCode = 47; // /
                break;
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + charCode);
        }

        return new DecodedChar(currentPos + 6, (char)charCode);
    }

    /**
     * Matches the marker 00100 but checks only the bits that exist: with three bits left, 001
     * already matches, and with two bits left, 00 matches. At least one bit must remain.
     */
    public final boolean isNumericStart(int currentPos) {

        //last element check
        if(currentPos + 1 > matrix.getSize()) {
            return false;
        }

        for(int i = 0; i < 5; i++) {
            if(i+currentPos >= matrix.getSize()) {
                //stop at the end of the data
                break;
            }

            if(i == 2) {
                //segment only with 00100
                if(!matrix.get(currentPos + 2)) {
                    return false;
                }
            } else if(matrix.get(i+currentPos)) {
                //not equal to 0 -> not a numeric start
                return false;
            }
        }
        return true;
    }

    /**
     * Reads pairs of digits while the next bits pass isByteStart, appending each digit to result.
     * When the first value of a pair marks the end, the segment finishes, and the second value is
     * returned as the remaining value unless it also marks the end. When only the second value
     * marks the end, the first digit is kept and the segment finishes.
     */
    public final SegmentResult decodeKanjiSegment() throws FormatException {

        DecodedPair chars;
        //decode kanji until done
        while(isByteStart(bitSource.getPosition())) {
            chars = decodeKanjiChar(bitSource.getPosition());
            bitSource.setPosition(chars.getNewPosition());

            if(chars.isFirstEnd()) {
                DecodedSegment s;
                if(chars.isSecondEnd()) {
                    s = new DecodedSegment(bitSource.getPosition(), result.toString());
                } else {
                    s = new DecodedSegment(bitSource.getPosition(), result.toString(), chars.getSecondDigit()); // int
                }
                return new SegmentResult(s, true);
            } else {
                result.append(chars.getFirstDigit());

                if(chars.isSecondEnd()) {
                    DecodedSegment s = new DecodedSegment(bitSource.getPosition(), result.toString());
                    return new SegmentResult(s, true);
                }
                result.append(chars.getSecondDigit());
            }
        }

        //check if done -> bits read = total bits -> don't read another segment
        if(isKanjiStart(bitSource.getPosition())) {
            bitSource.setAlphanumeric();
            bitSource.incrementPosition(4);   //change segment type and read another segment
        }

        return new SegmentResult();
    }

    /**
     * True when at least one bit remains and every existing bit among the next four is zero.
     */
    public final boolean isKanjiStart(int currentPos) {

        //last element check
        if(currentPos + 1 > matrix.getSize()) {
            return false;
        }

        for(int i = 0; i < 4; i++) {
            if(i+currentPos >= matrix.getSize()) {
                //stop at the end of the data
                break;
            } else if(matrix.get(i+currentPos)) {
                //not equal to 0 -> not a kanji start
                return false;
            }
        }

        return true;
    }

    /**
     * With seven or more bits left, this is true when the next four bits are not all zero (e.g.
     * 0001 is true, 0000 is false). With four to six bits left, it is true without checking
     * values, which keeps the 4-bit read in decodeKanjiChar inside the data.
     */
    public final boolean isByteStart(int currentPos) {

        // last element check
        if(currentPos + 7 > matrix.getSize()) {
            if(currentPos + 4 > matrix.getSize()) {
                return false;
            } else {
                return true;
            }
        }

        for(int i = currentPos; i < currentPos + 3; i++) {
            if(matrix.get(i)) {
                return true;
            }
        }

        //first 3 bits are 0
        return matrix.get(currentPos + 3);
    }

    /**
     * Same flow as decodeAlphanumericSegment but with the symbol character set. After the run,
     * three zero bits switch to the paired-digit mode and 00100 switches back to alphanumeric
     * mode.
     */
    public final SegmentResult decodeSymbolSegment() throws FormatException {

        DecodedChar decodedChar;
        //decode characters until done
        while(isSymbolStart(bitSource.getPosition())) {
            decodedChar = decodeSymbolChar(bitSource.getPosition());
            bitSource.setPosition(decodedChar.getNewPosition());

            if(decodedChar.isEnd()) {
                //End of segment found
                DecodedSegment segment = new DecodedSegment(bitSource.getPosition(), result.toString());
                return new SegmentResult(segment, true);
            } else {
                result.append(decodedChar.getValue());
            }
        }

        //check if done -> bits read = total bits -> don't read another segment
        if(isTerminator(bitSource.getPosition())) {
            bitSource.incrementPosition(3);
            bitSource.setKanji();
        } else if(isNumericStart(bitSource.getPosition())){
            if(bitSource.getPosition() + 5 < matrix.getSize()) {
                bitSource.incrementPosition(5);   //change segment type and read another segment
            } else {
                bitSource.setPosition(matrix.getSize());
            }
            bitSource.setAlphanumeric();
        }

        return new SegmentResult();
    }

    /**
     * Accepts the 5-bit codes 5..15, the 7-bit codes 64..115 and the 8-bit codes 232..252. Each
     * wider read is tried only if it fits inside the matrix.
     */
    public final boolean isSymbolStart(int currentPos) {

        //last element
        if(currentPos + 5 > matrix.getSize()) {
            return false;
        }

        int charCode = readBitsAt(currentPos, 5);
        if(charCode >= 5 && charCode < 16) {
            return true;
        }

        //continue char
        if(currentPos + 7 > matrix.getSize()) {
            return false;
        }

        charCode = readBitsAt(currentPos, 7);
        if(charCode >= 64 && charCode < 116) {
            return true;
        }

        //continue char
        if(currentPos + 8 > matrix.getSize()) {
            return false;
        }

        charCode = readBitsAt(currentPos, 8);
        return charCode >= 232 && charCode < 253;
    }

    /**
     * 5-bit codes decode as in the alphanumeric set. 7-bit codes 64..89 give 'A'..'Z' (code + 1),
     * and 90..115 give 'a'..'z' (code + 7, e.g. 90 gives 'a'). 8-bit codes 232..252 map to the
     * characters in the switch, with 252 giving a space; any other 8-bit code throws
     * FormatException. The returned position is just past the bits used.
     */
    public final DecodedChar decodeSymbolChar(int currentPos) throws FormatException {
        //bits for char depending on 5, 7 or 8-bit distinction
        int charCode = readBitsAt(currentPos, 5);

        if(charCode == 15) {
            //shift value recognized
            return new DecodedChar(currentPos + 5, '$');
        } else if(charCode >= 5 && charCode < 15) {
            return new DecodedChar(currentPos + 5, (char)(charCode + 43));
        }

        charCode = readBitsAt(currentPos, 7);
        if(charCode >= 64 && charCode < 90) {
            return new DecodedChar(currentPos + 7, (char)(charCode + 1));
        } else if(charCode >= 90 && charCode < 116) {
            return new DecodedChar(currentPos + 7, (char)(charCode + 7));
        }

        charCode = readBitsAt(currentPos, 8);

        switch (charCode) {
            case 232:
                charCode = 33; // !  Exclamation mark
                break;
            case 233:
                charCode = 34; // "  Quotation mark
                break;
            case 234:
                charCode = 37; // %
                break;
            case 235:
                charCode = 38;
                break;
            case 236:
                charCode = 39;
                break;
            case 237:
                charCode = 40;
                break;
            case 238:
                charCode = 41;
                break;
            case 239:
                charCode = 42;
                break;
            case 240:
                charCode = 43;
                break;
            case 241:
                charCode = 44;
                break;
            case 242:
                charCode = 45;
                break;
            case 243:
                charCode = 46;
                break;
            case 244:
                charCode = 47;
                break;
            case 245:
                charCode = 58;
                break;
            case 246:
                charCode = 59;
                break;
            case 247:
                charCode = 60;
                break;
            case 248:
                charCode = 61;
                break;
            case 249:
                charCode = 62; // >
                break;
            case 250:
                charCode = 63; // ?
                break;
            case 251:
                charCode = 95; // _
                break;
            case 252:
                charCode = 32;
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        return new DecodedChar(currentPos + 8, (char)charCode);
    }

    /**
     * Accepts 5-bit codes 5..15 or, when a sixth bit exists, 6-bit codes 16..62. In practice the
     * 6-bit check only adds 32..62, because 16..31 have a 5-bit prefix of 8..15 that already
     * passed. Excluding 63 keeps out the one 6-bit code decodeAlphanumericChar would throw on.
     */
    public final boolean isAlphanumericStart(int currentPos) {
        if(currentPos + 5 > matrix.getSize()) {
            return false;
        }

        int charCode = readBitsAt(currentPos, 5);
        if(charCode >= 5 && charCode < 16) {
            return true;
        }

        if(currentPos + 6 > matrix.getSize()) {
            return false;
        }

        charCode = readBitsAt(currentPos, 6);
        return charCode >= 16 && charCode < 63;
    }

    /**
     * With fewer than seven bits left, it reads four bits and moves the position to the end: 0
     * gives the pair (10, 10) and a value n gives (n - 1, 10). Otherwise it subtracts 8 from a
     * 7-bit value and splits the result into base-11 digits, e.g. 54 - 8 = 46 gives 4 and 2, and
     * 127 gives 10 and 9.
     */
    public final DecodedPair decodeKanjiChar(int currentPos) throws FormatException {

        DecodedPair retValue;
        if(currentPos + 7 > matrix.getSize()) {
            int lastByte = readBitsAt(currentPos, 4);
            if(lastByte == 0) {
                retValue = new DecodedPair(matrix.getSize(), 10, 10);
            } else {
                retValue = new DecodedPair(matrix.getSize(), lastByte - 1, 10);
            }
        } else {
            int twoBytes = readBitsAt(currentPos, 7) - 8;
            int highByte = twoBytes / 11;
            int lowByte = twoBytes % 11;
            retValue = new DecodedPair(currentPos + 7, highByte, lowByte);
        }

        return retValue;
    }

}
