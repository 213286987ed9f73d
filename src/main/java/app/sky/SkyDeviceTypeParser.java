/*
 * Maps a stored code string back to its SystemType constant by a linear search.
 */
package app.sky;

import app.model.enums.SystemType;

/**
 * Reads the stored Sky device type code (preference "SkyDeviceType") as a SystemType.
 */
public final class SkyDeviceTypeParser {

    private SkyDeviceTypeParser() {
    }

    /**
     * Returns the type whose code equals the given text, or UNKNOWN for null or an unknown code.
     */
    public static SystemType parse(String code) {
        for (SystemType type : SystemType.values()) {
            // Codes must match exactly, case and spaces included, and the first constant in
            // declaration order wins.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return SystemType.UNKNOWN;
    }
}
