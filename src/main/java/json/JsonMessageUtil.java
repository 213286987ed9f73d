package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks server messages for an error body: a JSON object carrying an "error" text or an
 * "errorid" (the fields of ResponseError).
 */
public final class JsonMessageUtil {

    private JsonMessageUtil() {
    }

    /** True when the message is a JSON object with a non-empty error or errorid. */
    public static boolean isErrorResponse(String message) {
        try {
            return errorOf(new JSONObject(message)) != null;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /** An error when the message is an error body or not a JSON object at all. */
    public static ValidationResult validate(String message) {
        if (message == null || message.isEmpty()) {
            return new ValidationResult("empty message");
        }
        try {
            return new ValidationResult(errorOf(new JSONObject(message)));
        } catch (JSONException e) {
            return new ValidationResult("invalid JSON: " + e.getMessage());
        }
    }

    public static ValidationResult parse(String message) {
        return validate(message);
    }

    public static boolean containsError(String message) {
        return validate(message).hasError();
    }

    private static String errorOf(JSONObject json) {
        String error = json.optString("error", "");
        String errorId = json.optString("errorid", "");
        if (error.isEmpty() && errorId.isEmpty()) {
            return null;
        }
        return "code:" + json.optInt("code", -1) + " - error:" + error + " - id:" + errorId;
    }
}
