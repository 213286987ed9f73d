/*
 * Pairs a sampling mode with its setting, kept as text. SamplingPlan fills value with the decimal
 * form of an integer, so a time interval of 30 is stored as "30". Both fields are public and can
 * be changed after construction.
 */
package app.sampling;

/**
 * An entry describing how to sample something, based on given mode
 */

public final class SamplingEntry {

    // ---------------------------------------------------
    // Fields
    // ---------------------------------------------------
    public SamplingMode mode;
    public String value;

    // ---------------------------------------------------
    // Constructor
    // ---------------------------------------------------
    public SamplingEntry(final SamplingMode mode, final String value) {
        this.mode = mode;
        this.value = value;
    }

    // ---------------------------------------------------
    // Accessors
    // ---------------------------------------------------
    public SamplingMode getMode() { return mode; }
    public String getValue() { return value; }
}
