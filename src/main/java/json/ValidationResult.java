package json;

/**
 * The outcome of checking a server message: no error, or the reason the message is an error
 * (the server's error text, or why the text is not a JSON object).
 */
public final class ValidationResult {

    private final String errorMessage;

    public ValidationResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public boolean isError() {
        return hasError();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage != null ? errorMessage : "no error";
    }
}
