package app.util;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.regex.PatternSyntaxException;

/**
 * This class allows to validate strings with regular expressions.
 * The benefit of this class is that is avoids breaking down due to invalid regex strings.
 * Use this instead of directly using the String.matches() method.
 * Please handle invalid regex parameters properly.
 */
public class RegexUtility {

    /**
     * Check if a given string matches the regex pattern specified.
     * An invalid regex expression will log a crash and not throw an exception. Input will be allowed in this case.
     * If the regex pattern is valid: just a regular call will be made to String.matches()
     * @param input Input that should be checked if it matches the given regex expression, or not.
     * @param regexPattern The regex pattern used for validation.
     * @return True in case of a valid regex command (and input would match) or if the regex pattern was invalid.
     */
    public static boolean matchesPattern(final String input, final String regexPattern) {
        // Null, empty or "*" patterns accept any input without matching.
        if (regexPattern == null || regexPattern.isEmpty() || regexPattern.equalsIgnoreCase("*")) {
            return true;
        } else {
            // try to catch faulty (syntax-wise invalid) regex patterns
            try {
                // matches needs the whole input to match the pattern, not just part of it.
                return input.matches(regexPattern);
            } catch (PatternSyntaxException e) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH, "Invalid regex pattern detected: "
                        + regexPattern + " Syntax error: " + e.getMessage() + ". The following input could not be validated and has been allowed: " + input);
                // An invalid pattern lets the input pass, and the failure is logged as a crash
                // entry.
                return true;
            }
        }
    }

}
