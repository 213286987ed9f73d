/*
 * Immutable pair of a validation code and its length limit, both set once in the constructor.
 */
package password;

/**
 * The first rule a password breaks, with the length limit for the two length codes.
 */
public final class PasswordValidationResult {

    private final PasswordValidationCode code;

    private final int limit;

    public PasswordValidationResult(PasswordValidationCode code, int limit) {
        this.code = code;
        this.limit = limit;
    }

    public PasswordValidationCode getCode() {
        return code;
    }

    /**
     * The minimum or maximum length that was broken; 0 for the other codes.
     */
    public int getLimit() {
        return limit;
    }

    @Override
    public String toString() {
        // Prints "INVALID_MIN_LENGTH 8" for a length code, and only the code name when the limit
        // is 0.
        return code + (limit != 0 ? " " + limit : "");
    }
}
