/*
 * Validates text against one regular expression supplied at construction.
 */
package input;

import app.util.RegexUtility;
import app.validation.InputValidator;

/**
 * Accepts text that matches the entry's RegExValidator pattern (no pattern accepts any text).
 */
public final class AlphaNumericInputHandler implements InputValidator {

    private final String regexPattern;

    public AlphaNumericInputHandler(String regexPattern) {
        this.regexPattern = regexPattern;
    }

    @Override
    public Result validate(String input) {
        // Null input is checked as the empty string, so it is judged exactly like empty text
        // rather than throwing.
        return new Result(RegexUtility.matchesPattern(input == null ? "" : input, regexPattern));
    }
}
