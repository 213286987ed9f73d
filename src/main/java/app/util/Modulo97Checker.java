/*
 * Checks that a number's last two digits equal the remainder of its leading digits divided by 97.
 */
package app.util;

import com.galdavik.txflexapp.logging.Log;

public final class Modulo97Checker {

    /**
     * Example: "10003" gives 100 % 97 = 3, which matches "03", so the input is valid. Endings 97
     * to 99 can never match. Non-numeric or out-of-range input returns false.
     */
    public static boolean isValid(String input) {
        long longNumber;
        try {
            longNumber = Long.parseLong(input);
        } catch (NumberFormatException e) {
            Log.e("Modulo97Utility", "Could not convert input " + input + " to long for mod 97 check.", e);
            return false;
        }
        // Re-stringifying drops leading zeros, so "0010003" is checked as "10003".
        String stringNumber = String.valueOf(longNumber);
        int inputLength = stringNumber.length();
        // Fewer than three digits leaves nothing to check against, so the input is rejected.
        if (inputLength >= 3) {
            String firstPart = stringNumber.substring(0, inputLength - 2);
            String secondPart = stringNumber.substring(inputLength - 2, inputLength);
            int secondNumberPart = Integer.parseInt(secondPart);
            return (Long.parseLong(firstPart) % 97) == secondNumberPart;
        }
        return false;
    }
}
