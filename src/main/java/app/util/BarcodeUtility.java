/*
 * Removes every character below the space character, such as carriage return or line feed, from a
 * barcode string. It logs the raw and cleaned text, then returns the cleaned copy.
 */
package app.util;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class BarcodeUtility {

    public static String stripControlChars(String barcode) {
        final String TAG = "BarcodeUtility";

        char[] unfilteredSrc = new char[barcode.length()];
        barcode.getChars(0, barcode.length(), unfilteredSrc, 0);
        char[] filteredDst = new char[barcode.length()];
        int filteredOffset = 0;
        for (int i = 0; i < barcode.length(); i++) {
            // keep only characters from space upwards, dropping control characters
            if (' ' <= unfilteredSrc[i]) {
                // filteredOffset advances only on kept characters, so they pack to the front in
                // their original order; for example "AB\r\n" gives "AB".
                filteredDst[filteredOffset++] = unfilteredSrc[i];
            }
        }

        String filteredSrc = new String(filteredDst, 0, filteredOffset);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Unfiltered barcode='" + barcode + "' ==> filtered barcode='" + filteredSrc + "'.");
        return filteredSrc;
    }

}
