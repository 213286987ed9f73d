/*
 * Turns a regex mask into a SimpleDateFormat pattern by formatting one fixed moment with each
 * candidate and keeping the first text the mask matches, so the order of PATTERNS decides between
 * patterns a mask fits alike.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Finds the date/time pattern that a date-time entry's regex mask describes.
 */
public final class FormatPatterns {

    /** The patterns the date-time entry can type and pick, in order of preference. */
    public static final String[] PATTERNS = {
            "dd-MM-yyyy", "MM-dd-yyyy", "yyyy-MM-dd",
            "dd-MM-yyyy HH.mm", "MM-dd-yyyy HH.mm", "yyyy-MM-dd HH.mm",
            "dd-MM HH.mm", "HH.mm"
    };

    private FormatPatterns() {
    }

    /**
     * Returns the first pattern whose formatting of a sample moment (25 December 2031, 23.59; the
     * day is above 12 so day and month cannot be mixed up) the mask accepts as a whole, or null
     * when the mask is missing, "*", invalid or accepts none of them.
     */
    public static String toPattern(final String mask) {
        if (mask == null || mask.isEmpty() || mask.equals("*")) {
            return null;
        }
        final Pattern regex;
        try {
            regex = Pattern.compile(mask);
        } catch (PatternSyntaxException e) {
            return null;
        }
        final Calendar sample = Calendar.getInstance();
        // Clears the fields taken from the current time, so seconds, milliseconds and everything
        // not set below are fixed.
        sample.clear();
        sample.set(2031, Calendar.DECEMBER, 25, 23, 59);
        for (String pattern : PATTERNS) {
            // Locale.ROOT keeps the output the same on every device; e.g. the mask
            // \d{2}-\d{2}-\d{4} accepts both "25-12-2031" and "12-25-2031", so dd-MM-yyyy wins by
            // coming first.
            final String text = new SimpleDateFormat(pattern, Locale.ROOT).format(sample.getTime());
            // matches() needs the whole text, so a mask for HH.mm does not accept "25-12-2031
            // 23.59".
            if (regex.matcher(text).matches()) {
                return pattern;
            }
        }
        return null;
    }
}
