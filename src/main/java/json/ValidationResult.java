/*
 * Immutable holder of a validation outcome, in which only the message decides whether there is an
 * error.
 */
package json;

/**
 * The outcome of checking a server message: no error, or the error code and text of an error body
 * (code -1 with the reason when the text is not a JSON object).
 */
public final class ValidationResult {

    private final int errorCode;
    private final String errorMessage;

    public ValidationResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        // The code is ignored here, so new ValidationResult(5, null) reports no error while (0,
        // "bad") reports one.
        return errorMessage != null;
    }

    public boolean isError() {
        return hasError();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, code 3 with message "x" prints "code:3 - error:x".
        return errorMessage != null ? "code:" + errorCode + " - error:" + errorMessage : "no error";
    }
}
