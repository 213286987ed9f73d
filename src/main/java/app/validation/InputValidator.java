/*
 * validate returns an immutable Result that says only whether the input passed, with no message or
 * reason attached.
 */
package app.validation;

/**
 * Checks the text typed into an extra-info field. The form node keeps one of these and the input
 * screens ask it before accepting the value.
 */
public interface InputValidator {

    Result validate(String input);

    /** The outcome of one check. */
    final class Result {
        private final boolean valid;

        public Result(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
