/*
 * Enumerates the sampling modes, each tagged with a fixed integer code that callers can read
 * through getCode or the public field.
 */
package app.sampling;

/**
 * Supported modes for sampling
 */

public enum SamplingMode {
  DISABLED(0),
  TIME_INTERVAL(1),
  VALUE_CHANGE_DELTA(2);

  // ---------------------------------------------------
  // Fields
  // ---------------------------------------------------
  public final int code;

  // ---------------------------------------------------
  // Constructor
  // ---------------------------------------------------
  SamplingMode(final int code) {
    this.code = code;
  }

  // ---------------------------------------------------
  // Public Methods
  // ---------------------------------------------------
  public static SamplingMode[] all() {
    // Builds a fresh array in declaration order on every call, so a caller may modify it without
    // affecting later calls.
    return new SamplingMode[]{DISABLED, TIME_INTERVAL, VALUE_CHANGE_DELTA};
  }

  public int getCode() {
    return code;
  }
}
