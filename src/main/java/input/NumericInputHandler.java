/*
 * Checks whether the trimmed text parses as a double.
 */
package input;

import app.validation.InputValidator;

/**
 * Accepts input that reads as a number; empty input is not a number.
 */
public final class NumericInputHandler implements InputValidator {

    @Override
    public Result validate(String input) {
        if (input == null || input.trim().isEmpty()) {
            return new Result(false);
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity", so these
            // pass. " 42 " passes after trimming.
            Double.parseDouble(input.trim());
            return new Result(true);
        } catch (NumberFormatException e) {
            return new Result(false);
        }
    }
}
