/*
 * Codes that validate can return; every one except VALIDATION_OK names the first rule the password
 * broke.
 */
package password;

/**
 * Outcome of checking a new password against the service's password rules.
 */
public enum PasswordValidationCode {
    VALIDATION_OK,
    INVALID_MIN_LENGTH,
    INVALID_MAX_LENGTH,
    NO_UPPERCASE,
    NO_LOWERCASE,
    NO_SPECIAL,
    NO_NUMERIC
}
