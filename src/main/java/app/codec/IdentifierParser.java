/*
 * Decodes an identifier, optionally prefixed with '#', into a 17-character colon-separated hex
 * form plus an optional random number, or passes URN-like text through unchanged. parse picks the
 * form by length: 12 or 17 characters give six letter pairs, while 14 or 20 give seven, with the
 * fourth pair read as a hex byte instead of output. appendPair and parseHexByte advance the shared
 * position and outputPos cursors, so each parser instance serves one parse call. The returned
 * Result also chooses the communication object: a Bluetooth-backed protocol for decoded ids and a
 * TCP passthrough for literal ones.
 */
package app.codec;

import app.communication.BluetoothConnection;
import app.communication.TcpIpClient;

import app.protocol.ObcCommunication;
import app.protocol.ObcCommunicationProtocol;
import app.protocol.ObcPassthroughComm;

public final class IdentifierParser {

    /**
     * Also the output size: six hex pairs plus five ':' separators.
     */
    private static final int IDENTIFIER_LENGTH = 17;

    public char[] output = new char[IDENTIFIER_LENGTH];
    public final String input;
    public int outputPos = 0;
    /**
     * Read index into input; appendPair and parseHexByte both advance it, and nothing resets it.
     */
    public int position = 0;

    public IdentifierParser(final String identifier) {
        // A leading '#' (char code 35) is dropped; an empty identifier throws from charAt(0).
        this.input = identifier.charAt(0) == 35 ? (String) identifier.subSequence(1, identifier.length()) : identifier;
    }

    // Maps a letter of the identifier to its hex digit, '?' if it has none
    public static char mapChar(final char input_char) {
        // Case-insensitive: 'j' and 'J' both give '2', and digits give '?'.
        switch (Character.toUpperCase(input_char)) {
            case 'J':
                return '2';
            case 'K':
                return '3';
            case 'V':
                return '4';
            case 'B':
                return '5';
            case 'N':
                return '6';
            case 'T':
                return '7';
            case 'Y':
                return '8';
            case 'U':
                return '9';
            case 'I':
                return 'F';
            case 'M':
                return 'D';
            case 'C':
                return 'C';
            case 'G':
                return 'A';
            case 'H':
                return 'B';
            case 'F':
                return '1';
            case 'D':
                return '0';
            case 'E':
                return 'E';
            default:
                return '?';
        }
    }

    public static boolean isLength17Or20(final String input) {
        return input.length() == IDENTIFIER_LENGTH || input.length() == 20;
    }

    public static boolean isLength12Or17(final String input) {
        return input.length() == IDENTIFIER_LENGTH || input.length() == 12;
    }

    public static boolean isLength14Or20(final String input) {
        return input.length() == 20 || input.length() == 14;
    }

    /**
     * Turns the 20- and 14-character forms into the 17- and 12-character ones by removing the
     * fourth pair, plus its trailing separator in the 20 form (characters 9 to 11, or 6 and 7).
     * Lengths 12 and 17 pass unchanged, and any other length becomes a single space.
     */
    public static String normalize(String input) {
        if (!isLength12Or17(input)) {
            if (isLength14Or20(input)) {
                if (input.length() == 20) {
                    input = input.substring(0, 9) + input.substring(12);
                } else {
                    input = input.substring(0, 6) + input.substring(8);
                }
            } else {
                input = " ";
            }
        }
        return input;
    }

    /**
     * @return Value and RandomIdentifier or null
     */
    public Result parse() {
        if (isUrnFormat()) {
            return new LiteralResult(input);
        }

        final boolean validFormatForComm = isLength14Or20(input);
        final boolean validFormatForBt = isLength12Or17(input);
        if (!validFormatForComm && !validFormatForBt) {
            return null;
        }
        // Lengths 12 and 17 read six pairs; 14 and 20 read seven, one of which is the random
        // number, so both paths write six pairs into output.
        final int numPairs = validFormatForBt ? 6 : 7;
        int randomNumber = -1;
        for (int i = 0; i < numPairs; i++) {
            if (numPairs == 7 && i == 3) {
                // the fourth pair holds the random number and is not part of the value
                randomNumber = parseHexByte();
            } else if (!appendPair(i, numPairs)) {
                return null;
            }
            // In the 17 and 20 forms one separator character follows each pair and is skipped
            // without being checked: "JK:VB:NT:YU:IM:CG" decodes to "23:45:67:89:FD:CA", and the
            // 12-character "JKVBNTYUIMCG" gives the same value.
            if (isLength17Or20(input)) {
                position++;
            }
        }
        // An unreadable random-number pair leaves randomNumber at -1 without failing the parse.
        return new DecodedResult(new String(output), randomNumber);
    }

    /**
     * Maps two input characters into output and, except after the last pair, adds ':' (char code
     * 58), so "jk" as a middle pair writes "23:". Returns false at the first unmapped character,
     * leaving output partly filled.
     */
    public final boolean appendPair(int i, int numPairs) {
        for (int charInPair = 0; charInPair < 2; charInPair++) {
            output[outputPos] = mapChar(input.charAt(position));
            if ('?' == output[outputPos]) {
                return false;
            }
            outputPos = outputPos + 1;
            position = position + 1;
        }
        if (i != numPairs - 1) {
            final int outputLength = outputPos;
            outputPos = outputLength + 1;
            output[outputLength] = 58;
        }
        return true;
    }

    /**
     * @return randomNumber or -1
     */
    public final int parseHexByte() {
        // Reads one pair as a hex byte in 0..255 without writing output, for example "UI" maps to
        // "9F" and yields 159.
        final char[] currentHexPair = new char[2];
        for (int charInPair = 0; charInPair < 2; charInPair++) {
            currentHexPair[charInPair] = mapChar(input.charAt(position));
            if ('?' == currentHexPair[charInPair]) {
                return -1;
            }
            position = position + 1;
        }
        return Integer.parseInt(new String(currentHexPair), 16);
    }

    public final boolean isUrnFormat() {
        // Accepts text such as "a.b.c.d:x": exactly two ':'-separated parts, the first holding
        // four '.'-separated pieces.
        String[] parts = this.input.split("[:]");
        if (2 != parts.length) {
            return false;
        }

        String subparts[] = parts[0].split("[.]");
        return 4 == subparts.length;
    }

    /**
     * Result for decoded ids; createDecoder builds a new Bluetooth-backed protocol object on each
     * call.
     */
    public class DecodedResult extends Result {
        public final String value;

        public DecodedResult(final String value, final int randomNumber) {
            super(randomNumber);
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public ObcCommunication createDecoder() {
            return new ObcCommunicationProtocol(new BluetoothConnection());
        }
    }

    /**
     * Result carrying the input unchanged with code -1; createDecoder builds a new TCP passthrough
     * on each call.
     */
    public class LiteralResult extends Result {
        public final String value;

        public LiteralResult(final String value) {
            super(-1);
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public ObcCommunication createDecoder() {
            return new ObcPassthroughComm(new TcpIpClient());
        }
    }

    public abstract class Result {
        /**
         * The random number read by parse, or -1 when there is none or it could not be read.
         */
        public final int code;

        public Result(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public abstract String getValue();

        public abstract ObcCommunication createDecoder();
    }
}
