/*
 * Constants for the SDK name, the version string and an enabled flag that defaults to false.
 */
package perf.startup;

public final class PerfConstants {
    public static final String VERSION = "20.5.2";
    public static final String SDK_NAME = "FIREPERF";
    public static final Boolean DEFAULT_ENABLED = false;
}
