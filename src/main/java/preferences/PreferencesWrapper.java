/*
 * Interface for writing and reading string and long settings, where each read takes a fallback
 * default from its caller.
 */
package preferences;

/**
 * Key-value settings store (shared preferences): strings and longs read with a default.
 */
public interface PreferencesWrapper {
    void putString(String key, String value);

    String getString(String key, String defaultValue);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);
}
