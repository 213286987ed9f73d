/*
 * Maps the three buffer slot kinds to their numeric codes and back, reads a code or a
 * case-insensitive name, and throws for anything it does not know.
 */
package com.galdavik.txflexapp.domainmodel.instructionset.enums;

/**
 * Kind of value a question path buffer slot holds. The value is the code stored in the
 * instruction set tables and parcels.
 */
public enum BufferType {
    INT(0),
    DOUBLE(1),
    STRING(2);

    private final int value;

    BufferType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the type with the given code
     * @throws IllegalArgumentException for an unknown code
     */
    public static BufferType fromValue(int value) {
        // The codes are unique, so the first match in this scan is the only one.
        for (BufferType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown buffer type: " + value);
    }

    /**
     * Reads a type as the instruction set names it: either its name (any case) or its code as
     * decimal text.
     *
     * @throws IllegalArgumentException for an unknown name or code
     */
    public static BufferType fromName(String name) {
        // Null is read as empty text, which matches no name and does not parse, so it ends in the
        // exception below.
        String trimmed = name == null ? "" : name.trim();
        for (BufferType type : values()) {
            if (type.name().equalsIgnoreCase(trimmed)) {
                return type;
            }
        }
        try {
            // Example: " double " matches DOUBLE by name and "2" parses to STRING; "7" parses, but
            // fromValue throws its own IllegalArgumentException, which this catch does not wrap.
            return fromValue(Integer.parseInt(trimmed));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unknown buffer type: " + name, e);
        }
    }
}
