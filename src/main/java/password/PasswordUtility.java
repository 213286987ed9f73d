/*
 * Holds a rules object and a password, both set through the setters, and validate checks them in a
 * fixed order. It returns a PasswordValidationResult for the first rule broken, or VALIDATION_OK.
 * The setters may be called in any order before validate, and each call checks the values held at
 * that moment.
 */
package password;

import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRules;

/**
 * Checks a new password against the password rules received from the service. Without rules
 * every password passes.
 */
public final class PasswordUtility {

    private MyGaldavikPasswordRules rules;

    private String password = "";

    public void setRules(MyGaldavikPasswordRules rules) {
        this.rules = rules;
    }

    public void setPassword(String password) {
        // Null becomes an empty string so validate can read length and characters without a null
        // check; an empty password then fails any minimum length above 0.
        this.password = password == null ? "" : password;
    }

    /**
     * The rules are checked in a fixed order: minimum length, maximum length, uppercase,
     * lowercase, special character, digit; the first broken one is returned. An empty length
     * means no limit.
     */
    public PasswordValidationResult validate() {
        if (rules == null) {
            return new PasswordValidationResult(PasswordValidationCode.VALIDATION_OK, 0);
        }

        if (!rules.getMinimumLength().isEmpty()) {
            // The rule text is trimmed before parsing, so " 8 " counts as 8; text that is not an
            // integer makes parseInt throw NumberFormatException.
            int minimumLength = Integer.parseInt(rules.getMinimumLength().trim());
            // Length counts UTF-16 chars: with a minimum of 8, "abc" returns INVALID_MIN_LENGTH
            // carrying 8.
            if (password.length() < minimumLength) {
                return new PasswordValidationResult(PasswordValidationCode.INVALID_MIN_LENGTH, minimumLength);
            }
        }

        if (!rules.getMaximumLength().isEmpty()) {
            int maximumLength = Integer.parseInt(rules.getMaximumLength().trim());
            if (password.length() > maximumLength) {
                return new PasswordValidationResult(PasswordValidationCode.INVALID_MAX_LENGTH, maximumLength);
            }
        }

        boolean hasUppercase = false;
        boolean hasLowercase = false;
        boolean hasSpecial = false;
        boolean hasDigit = false;
        // One pass sets all four flags, so the checks below only read booleans; "Ab1!" sets all
        // four.
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isUpperCase(c)) {
                hasUppercase = true;
            } else if (Character.isLowerCase(c)) {
                hasLowercase = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (!Character.isLetter(c) && !Character.isWhitespace(c)) {
                hasSpecial = true;
            }
        }

        if (rules.getRequireCapital() && !hasUppercase) {
            return new PasswordValidationResult(PasswordValidationCode.NO_UPPERCASE, 0);
        }
        if (rules.getRequireLower() && !hasLowercase) {
            return new PasswordValidationResult(PasswordValidationCode.NO_LOWERCASE, 0);
        }
        if (rules.getRequireSpecial() && !hasSpecial) {
            return new PasswordValidationResult(PasswordValidationCode.NO_SPECIAL, 0);
        }
        if (rules.getRequireNumber() && !hasDigit) {
            return new PasswordValidationResult(PasswordValidationCode.NO_NUMERIC, 0);
        }

        return new PasswordValidationResult(PasswordValidationCode.VALIDATION_OK, 0);
    }
}
