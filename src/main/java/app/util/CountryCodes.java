/*
 * Translates three-letter country codes into the shorter codes held in a fixed lookup table, and
 * falls back to the input when the table has no usable entry. The static initializer fills
 * COUNTRY_CODES once when the class loads, so toPlateCode can be called right away with no setup
 * step.
 */
package app.util;

import android.text.TextUtils;

import java.util.HashMap;

public final class CountryCodes {
    /**
     * The field is public, static and not final, so any code can add, change or replace entries,
     * and toPlateCode reads whatever the map holds at call time. Keys are case-sensitive: "deu"
     * does not match the "DEU" entry.
     */
    public static HashMap<String, String> COUNTRY_CODES;

    /**
     * Returns the mapped value, or the argument itself when the key is absent or maps to an empty
     * string: "DEU" gives "D", while "XYZ" comes back as "XYZ". A null argument finds no entry and
     * is returned as null. Some entries map to themselves, such as "USA" to "USA", so an unchanged
     * result does not show that the code was missing.
     */
    public static String toPlateCode(String code) {
        String v = COUNTRY_CODES.get(code);
        return TextUtils.isEmpty(v) ? code : v;
    }

    static {
        // map and COUNTRY_CODES point to the same HashMap, so puts through either name fill one
        // table. A later put with an existing key would overwrite the earlier value.
        HashMap<String, String> map = new HashMap<>();
        COUNTRY_CODES = map;
        map.put("ALB", "AL");
        COUNTRY_CODES.put("DZA", "DZ");
        COUNTRY_CODES.put("AND", "AND");
        COUNTRY_CODES.put("AGO", "ANG");
        COUNTRY_CODES.put("ARM", "AM");
        COUNTRY_CODES.put("AUT", "A");
        COUNTRY_CODES.put("AZE", "AZ");
        COUNTRY_CODES.put("BHR", "BRN");
        COUNTRY_CODES.put("BLR", "BY");
        COUNTRY_CODES.put("BEL", "B");
        COUNTRY_CODES.put("BIH", "BIH");
        COUNTRY_CODES.put("BWA", "BW");
        COUNTRY_CODES.put("BRA", "BR");
        COUNTRY_CODES.put("BGR", "BG");
        COUNTRY_CODES.put("KHM", "K");
        COUNTRY_CODES.put("CMR", "CAM");
        COUNTRY_CODES.put("CAN", "CDN");
        COUNTRY_CODES.put("COL", "CO");
        COUNTRY_CODES.put("COG", "CGO");
        COUNTRY_CODES.put("CRI", "CR");
        COUNTRY_CODES.put("CIV", "CI");
        COUNTRY_CODES.put("HRV", "HR");
        COUNTRY_CODES.put("CYP", "CY");
        COUNTRY_CODES.put("DNK", "DK");
        COUNTRY_CODES.put("ECU", "EC");
        COUNTRY_CODES.put("EGY", "ET");
        COUNTRY_CODES.put("EST", "EST");
        COUNTRY_CODES.put("FRO", "FO");
        COUNTRY_CODES.put("FIN", "FIN");
        COUNTRY_CODES.put("FRA", "F");
        COUNTRY_CODES.put("GAB", "G");
        COUNTRY_CODES.put("GMB", "WAG");
        COUNTRY_CODES.put("GEO", "GE");
        COUNTRY_CODES.put("DEU", "D");
        COUNTRY_CODES.put("GHA", "GH");
        COUNTRY_CODES.put("GRC", "GR");
        COUNTRY_CODES.put("HUN", "H");
        COUNTRY_CODES.put("ISL", "IS");
        COUNTRY_CODES.put("IRN", "IR");
        COUNTRY_CODES.put("IRQ", "IRQ");
        COUNTRY_CODES.put("IRL", "IRL");
        COUNTRY_CODES.put("ITA", "I");
        COUNTRY_CODES.put("JOR", "HKJ");
        COUNTRY_CODES.put("KAZ", "KZ");
        COUNTRY_CODES.put("KWT", "KWT");
        COUNTRY_CODES.put("LVA", "LV");
        COUNTRY_CODES.put("LIE", "FL");
        COUNTRY_CODES.put("LTU", "LT");
        COUNTRY_CODES.put("LUX", "L");
        COUNTRY_CODES.put("MLT", "M");
        COUNTRY_CODES.put("MCO", "MC");
        COUNTRY_CODES.put("MNG", "MGL");
        COUNTRY_CODES.put("MNE", "MNE");
        COUNTRY_CODES.put("MAR", "MA");
        COUNTRY_CODES.put("NAM", "NAM");
        COUNTRY_CODES.put("NLD", "NL");
        COUNTRY_CODES.put("NOR", "N");
        COUNTRY_CODES.put("OMN", "OM");
        COUNTRY_CODES.put("PAK", "PK");
        COUNTRY_CODES.put("PER", "PE");
        COUNTRY_CODES.put("POL", "PL");
        COUNTRY_CODES.put("PRT", "P");
        COUNTRY_CODES.put("QAT", "Q");
        COUNTRY_CODES.put("ROU", "RO");
        COUNTRY_CODES.put("RUS", "RUS");
        COUNTRY_CODES.put("SMR", "RSM");
        COUNTRY_CODES.put("SAU", "KSA");
        COUNTRY_CODES.put("SRB", "SRB");
        COUNTRY_CODES.put("SVK", "SK");
        COUNTRY_CODES.put("SVN", "SLO");
        COUNTRY_CODES.put("ZAF", "ZA");
        COUNTRY_CODES.put("ESP", "E");
        COUNTRY_CODES.put("LKA", "CL");
        COUNTRY_CODES.put("SWE", "S");
        COUNTRY_CODES.put("CHE", "CH");
        COUNTRY_CODES.put("TJK", "TJ");
        COUNTRY_CODES.put("TUR", "TR");
        COUNTRY_CODES.put("TKM", "TM");
        COUNTRY_CODES.put("UKR", "UA");
        COUNTRY_CODES.put("ARE", "UAE");
        COUNTRY_CODES.put("GBR", "GB");
        COUNTRY_CODES.put("USA", "USA");
        COUNTRY_CODES.put("UZB", "UZ");
        COUNTRY_CODES.put("YEM", "YAR");
        COUNTRY_CODES.put("ZMB", "Z");
        COUNTRY_CODES.put("ZWE", "ZW");
    }
}
