/*
 * Recognises error bodies among server messages. isErrorResponse gives a plain yes or no, while
 * validate also builds a code and a text. parse and containsError both go through validate, and
 * every path shares isErrorBody for the actual test.
 */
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
            return isErrorBody(new JSONObject(message));
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /** An error when the message is an error body or not a JSON object at all. */
    public static ValidationResult validate(String message) {
        if (message == null || message.isEmpty()) {
            return new ValidationResult(-1, "empty message");
        }
        try {
            JSONObject json = new JSONObject(message);
            if (!isErrorBody(json)) {
                // Code 0 with a null text means no error; {"ok":true}, for example, lands here.
                return new ValidationResult(0, null);
            }
            String error = json.optString("error", "");
            // The code defaults to -1 when absent. Example: {"errorid":"E5"} gives -1 and "errorid
            // E5", while {"error":"bad","code":3} gives 3 and "bad".
            return new ValidationResult(json.optInt("code", -1),
                    error.isEmpty() ? "errorid " + json.optString("errorid", "") : error);
        } catch (JSONException e) {
            return new ValidationResult(-1, "invalid JSON: " + e.getMessage());
        }
    }

    public static ValidationResult parse(String message) {
        return validate(message);
    }

    public static boolean containsError(String message) {
        return validate(message).hasError();
    }

    private static boolean isErrorBody(JSONObject json) {
        // optString with a default of "" makes a missing field count as empty, so only a non-empty
        // value in either field marks an error.
        return !json.optString("error", "").isEmpty() || !json.optString("errorid", "").isEmpty();
    }
}
