/*
 * Immutable holder for the configuration limits of one key. The strings are kept exactly as
 * passed, without splitting, parsing or null checks, so reading the ';' lists or the JSON is left
 * to the caller.
 */
package app.model;

/**
 * Defaults, minimums and maximums of one configuration key, each a ';'-separated list (or a JSON
 * text), and whether the key is resolved per planning item (advanced).
 */
public final class ConfigEntry {
    private final String defaults;
    private final String minimums;
    private final String maximums;
    private final boolean advanced;

    public ConfigEntry(String defaults, String minimums, String maximums, boolean advanced) {
        this.defaults = defaults;
        this.minimums = minimums;
        this.maximums = maximums;
        this.advanced = advanced;
    }

    public String getDefaults() {
        return defaults;
    }

    public String getMinimums() {
        return minimums;
    }

    public String getMaximums() {
        return maximums;
    }

    public boolean isAdvanced() {
        return advanced;
    }
}
