/*
 * Maps integer indexes 0 to 100 to time-zone ID strings; for example, index 27 gives
 * Europe/London. The table lives in a static SparseArray that zoneIdAt creates and fills on its
 * first call, and later calls only look up the index. An index with no entry gives null. IDs are
 * returned exactly as stored, so older alias names such as Asia/Calcutta or Asia/Katmandu are not
 * converted to other spellings.
 */
package app.util;

import android.util.SparseArray;

public final class TimeZoneIds {
    /**
     * Stays null until the first zoneIdAt call. populateZoneIds writes into it without creating
     * it, so it must be allocated before that method runs.
     */
    public static SparseArray<String> zoneIdsByIndex = null;

    /**
     * Builds the table on first use, then returns the ID for index, or null when index is negative
     * or above 100.
     */
    public static String zoneIdAt(int index) {
        if(zoneIdsByIndex == null) {
            zoneIdsByIndex = new SparseArray<>();
            // Runs after allocation, because populateZoneIds only puts entries into the existing
            // array.
            populateZoneIds();
        }
        return zoneIdsByIndex.get(index);
    }

    /**
     * Writes 101 entries with put, so running it again replaces each key with the same value
     * instead of adding duplicates.
     */
    public static void populateZoneIds() {
        // Etc/GMT+N zones use the POSIX sign, so Etc/GMT+12 is twelve hours behind UTC.
        zoneIdsByIndex.put( 0, "Etc/GMT+12");
        zoneIdsByIndex.put( 1, "Pacific/Apia");
        zoneIdsByIndex.put( 2, "Pacific/Honolulu");
        zoneIdsByIndex.put( 3, "America/Anchorage");
        zoneIdsByIndex.put( 4, "America/Los_Angeles");
        zoneIdsByIndex.put( 5, "America/Santa_Isabel");
        zoneIdsByIndex.put( 6, "America/Denver");
        zoneIdsByIndex.put( 7, "America/Phoenix");
        zoneIdsByIndex.put( 8, "America/Chihuahua");
        zoneIdsByIndex.put( 9, "America/Chicago");
        zoneIdsByIndex.put( 10, "America/Regina");
        zoneIdsByIndex.put( 11, "America/Guatemala");
        zoneIdsByIndex.put( 12, "America/Mexico_City");
        zoneIdsByIndex.put( 13, "America/New_York");
        zoneIdsByIndex.put( 14, "America/Indianapolis");
        zoneIdsByIndex.put( 15, "America/Bogota");
        zoneIdsByIndex.put( 16, "America/Halifax");
        zoneIdsByIndex.put( 17, "America/La_Paz");
        zoneIdsByIndex.put( 18, "America/Santiago");
        zoneIdsByIndex.put( 19, "America/Cuiaba");
        zoneIdsByIndex.put( 20, "America/St_Johns");
        zoneIdsByIndex.put( 21, "America/Sao_Paulo");
        zoneIdsByIndex.put( 22, "America/Cayenne");
        zoneIdsByIndex.put( 23, "America/Godthab");
        // Same ID as index 16, so two indexes map to America/Halifax.
        zoneIdsByIndex.put( 24, "America/Halifax");
        zoneIdsByIndex.put( 25, "Atlantic/Azores");
        zoneIdsByIndex.put( 26, "Atlantic/Cape_Verde");
        zoneIdsByIndex.put( 27, "Europe/London");
        zoneIdsByIndex.put( 28, "Atlantic/Reykjavik");
        zoneIdsByIndex.put( 29, "Europe/Budapest");
        zoneIdsByIndex.put( 30, "Europe/Warsaw");
        zoneIdsByIndex.put( 31, "Europe/Paris");
        zoneIdsByIndex.put( 32, "Europe/Berlin");
        zoneIdsByIndex.put( 33, "Africa/Lagos");
        zoneIdsByIndex.put( 34, "Asia/Nicosia");
        zoneIdsByIndex.put( 35, "Africa/Cairo");
        zoneIdsByIndex.put( 36, "Europe/Kiev");
        zoneIdsByIndex.put( 37, "Europe/Bucharest");
        zoneIdsByIndex.put( 38, "Africa/Johannesburg");
        zoneIdsByIndex.put( 39, "Asia/Jerusalem");
        zoneIdsByIndex.put( 40, "Africa/Windhoek");
        zoneIdsByIndex.put( 41, "Asia/Amman");
        zoneIdsByIndex.put( 42, "Asia/Beirut");
        zoneIdsByIndex.put( 43, "Europe/Moscow");
        zoneIdsByIndex.put( 44, "Asia/Riyadh");
        zoneIdsByIndex.put( 45, "Africa/Nairobi");
        zoneIdsByIndex.put( 46, "Asia/Baghdad");
        zoneIdsByIndex.put( 47, "Asia/Tbilisi");
        zoneIdsByIndex.put( 48, "Asia/Tehran");
        zoneIdsByIndex.put( 49, "Asia/Dubai");
        zoneIdsByIndex.put( 50, "Asia/Yerevan");
        zoneIdsByIndex.put( 51, "Asia/Baku");
        zoneIdsByIndex.put( 52, "Asia/Kabul");
        zoneIdsByIndex.put( 53, "Asia/Yekaterinburg");
        zoneIdsByIndex.put( 54, "Asia/Tashkent");
        zoneIdsByIndex.put( 55, "Asia/Calcutta");
        zoneIdsByIndex.put( 56, "Asia/Colombo");
        zoneIdsByIndex.put( 57, "Asia/Katmandu");
        zoneIdsByIndex.put( 58, "Asia/Almaty");
        zoneIdsByIndex.put( 59, "Asia/Novosibirsk");
        zoneIdsByIndex.put( 60, "Asia/Rangoon");
        zoneIdsByIndex.put( 61, "Asia/Bangkok");
        zoneIdsByIndex.put( 62, "Asia/Krasnoyarsk");
        zoneIdsByIndex.put( 63, "Asia/Shanghai");
        zoneIdsByIndex.put( 64, "Asia/Taipei");
        zoneIdsByIndex.put( 65, "Australia/Perth");
        zoneIdsByIndex.put( 66, "Asia/Irkutsk");
        zoneIdsByIndex.put( 67, "Asia/Singapore");
        zoneIdsByIndex.put( 68, "Asia/Seoul");
        zoneIdsByIndex.put( 69, "Asia/Tokyo");
        zoneIdsByIndex.put( 70, "Asia/Yakutsk");
        zoneIdsByIndex.put( 71, "Australia/Darwin");
        zoneIdsByIndex.put( 72, "Australia/Adelaide");
        zoneIdsByIndex.put( 73, "Australia/Sydney");
        zoneIdsByIndex.put( 74, "Australia/Brisbane");
        zoneIdsByIndex.put( 75, "Australia/Hobart");
        zoneIdsByIndex.put( 76, "Asia/Vladivostok");
        zoneIdsByIndex.put( 77, "Pacific/Port_Moresby");
        zoneIdsByIndex.put( 78, "Pacific/Guadalcanal");
        zoneIdsByIndex.put( 79, "Pacific/Fiji");
        zoneIdsByIndex.put( 80, "Pacific/Auckland");
        zoneIdsByIndex.put( 81, "Pacific/Tongatapu");
        zoneIdsByIndex.put( 82, "America/Buenos_Aires");
        zoneIdsByIndex.put( 83, "America/Bahia");
        zoneIdsByIndex.put( 84, "Asia/Dhaka");
        zoneIdsByIndex.put( 85, "Europe/Kaliningrad");
        // Two hours behind UTC; index 98 holds its mirror, Etc/GMT-2.
        zoneIdsByIndex.put( 86, "Etc/GMT+2");
        zoneIdsByIndex.put( 87, "Asia/Magadan");
        zoneIdsByIndex.put( 88, "Indian/Mauritius");
        zoneIdsByIndex.put( 89, "America/Montevideo");
        zoneIdsByIndex.put( 90, "Africa/Casablanca");
        zoneIdsByIndex.put( 91, "Asia/Karachi");
        zoneIdsByIndex.put( 92, "America/Asuncion");
        zoneIdsByIndex.put( 93, "Asia/Damascus");
        zoneIdsByIndex.put( 94, "Europe/Istanbul");
        zoneIdsByIndex.put( 95, "Asia/Ulaanbaatar");
        // A fixed zero offset with no daylight saving.
        zoneIdsByIndex.put( 96, "Etc/GMT");
        // Twelve hours ahead of UTC, the reverse of index 0.
        zoneIdsByIndex.put( 97, "Etc/GMT-12");
        zoneIdsByIndex.put( 98, "Etc/GMT-2");
        // Eleven hours ahead of UTC, following the same inverted sign rule.
        zoneIdsByIndex.put( 99, "Etc/GMT-11");
        // Highest index; zoneIdAt returns null for 101 and above.
        zoneIdsByIndex.put(100, "America/Caracas");
    }
}
