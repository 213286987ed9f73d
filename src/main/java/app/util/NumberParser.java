/*
 * Turns strings into numbers without letting format errors escape: the parsers catch them, log
 * them and fall back to zero. The int and long parsers are the base. The unsigned variants return
 * 0 for null or empty text, and otherwise parse as long so that the 32-bit all-ones value can be
 * caught and mapped to zero. parseUnsignedLongToLong reads decimal text of any size with
 * BigInteger and keeps its low 64 bits.
 */
package app.util;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.math.BigInteger;

public final class NumberParser {

    /**
     * Equals 2^64, 18446744073709551616, one above the largest unsigned 64-bit value.
     */
    public static final BigInteger TWO_POW_64 = BigInteger.ONE.shiftLeft(64);

    // String version of (double) 18,446,744,073,709,551,615
    public static String UNSIGNED_LONG_MAX_STRING = Double.valueOf("18446744073709551615").toString();

    public static double parseDoubleOrZero(String value) {
        double returnValue;
        try {
            returnValue = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, e.getMessage() + "");
            returnValue =  0;
        }
        return returnValue;
    }

    public static int parseIntOrZero(String value) {
        int returnValue;
        try {
            returnValue = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, e.getMessage() + "");
            returnValue = 0;
        }
        return returnValue;
    }

    public static Long parseLongOrZero(String value) {
        Long returnValue;
        try {
            returnValue = Long.valueOf(value);
        } catch (NumberFormatException e) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, e.getMessage() + "");
            returnValue = 0L;
        }
        return returnValue;
    }

    // Parses an unsigned int value; the unsigned maximum (0xFFFFFFFF) yields 0.
    public static int parseUnsignedIntOrZero(String propStringValue) {
        int returnValue = 0;
        if (propStringValue != null && propStringValue.length() != 0) {
            // Parsed as long because 4294967295 does not fit in an int, and the int parser would
            // fail on it.
            long propLongValue = parseLongOrZero(propStringValue);
            if (0xFFFFFFFFL == propLongValue) {
                returnValue = 0;
            } else {
                // Any other value outside int range, such as 4294967294, fails here, is logged and
                // gives 0; negatives such as -1 pass through unchanged.
                returnValue = parseIntOrZero(propStringValue);
            }
        }

        return returnValue;
    }


    // Parses a long value; the unsigned int maximum (0xFFFFFFFF) yields 0.
    public static long parseUnsignedLongOrZero(String propStringValue) {
        long returnValue = 0;

        if (propStringValue != null && propStringValue.length() != 0) {
            // Unlike the int variant, values above 4294967295 are kept, so "5000000000" gives
            // 5000000000; only that exact value becomes 0.
            long propLongValue = parseLongOrZero(propStringValue);
            if (0xFFFFFFFFL == propLongValue) {
                returnValue = 0;
            } else {
                returnValue = propLongValue;
            }
        }

        return returnValue;
    }


    // Converts a string value to a long; the unsigned long maximum string gives -1,
    // larger values wrap around to their low 64 bits.
    public static long parseUnsignedLongToLong(String propStringValue) {
        long returnValue = 0L;

        if (propStringValue != null && propStringValue.length() != 0) {
            // Matches only the exact text that Double.toString produced for that field, not the
            // plain decimal form.
            if (propStringValue.equals(UNSIGNED_LONG_MAX_STRING)) {
                returnValue = -1L;
            } else {
                try {
                    BigInteger bi = new BigInteger(propStringValue, 10);
                    // longValue keeps the low 64 bits: "18446744073709551615" gives -1,
                    // "18446744073709551616" gives 0 and "-5" stays -5.
                    returnValue = bi.longValue();
                } catch (Exception ignored) {
                    LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "parseUnsignedLongToLong returns 0 for " + propStringValue);
                }
            }
        }

        return returnValue;
    }
}
