package com.galdavik.txflexapp.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries the name used as its logcat tag; the static maps key it both in full and
 * cut to its first eight characters.
 */
public enum LogType {
    FLEX("F_FLEX"),
    SKY("F_SKY"),
    SERVER("F_SERVER"),
    UI("F_UI"),
    IS("F_IS"),
    CRASH("F_CRASH"),
    TPI("F_TPI"),
    PROT("F_PROT"),
    PLAN("F_PLAN"),
    PROT_BINARY("F_PROT_B"),
    BT_MESSAGE("F_BT_MES"),
    QP("F_QP"),
    PIC("F_PIC"),
    LOGIN("F_LOGIN"),
    ACTIVITY("F_ACTIVI"),
    TEXT("F_TEXT"),
    DOCUMENT("F_DOCUME"),
    TRIP_TRACKING("F_TTS"),
    TRIP_TRACKING_LOCS("F_TTS_LO"),
    SENSORS("F_SENSORS"),
    GEOFENCE("F_GEOFENCE"),
    ACK("F_ACK"),
    ;

    /**
     * Reference to a map for a quick access if log type with specific name exists
     */
    private static Map<String, LogType> nameToLogTypeMap = new HashMap<>();

    /**
     * Reference to a map for a quick access if log type with specific short name exists
     */
    private static Map<String, LogType> shortNameToLogTypeMap = new HashMap<>();

    static {
        LogType[] logTypes = values();

        // fill the maps to initialize static fields
        for (LogType logType : logTypes) {
            nameToLogTypeMap.put(logType.getName(), logType);
            // Names longer than eight characters are stored cut down, so "F_SENSORS" is found here
            // as "F_SENSOR" and "F_GEOFENCE" as "F_GEOFEN".
            shortNameToLogTypeMap.put(getShortName(logType.getName()), logType);
        }
    }

    /**
     * A name of the log type.
     */
    private String name;

    LogType(final String name) {
        this.name = name;
    }

    /**
     * Exact match on the full name; an unknown name returns null, and a null name throws because
     * switch on a String calls hashCode on it.
     */
    public static LogType getLogType(String name) {
        switch (name) {
            case "F_DOCUME":
                return DOCUMENT;
            case "F_PROT_B":
                return PROT_BINARY;
            case "F_SERVER":
                return SERVER;
            case "F_TTS_LO":
                return TRIP_TRACKING_LOCS;
            case "F_SENSORS":
                return SENSORS;
            case "F_IS":
                return IS;
            case "F_QP":
                return QP;
            case "F_UI":
                return UI;
            case "F_ACK":
                return ACK;
            case "F_PIC":
                return PIC;
            case "F_SKY":
                return SKY;
            case "F_TPI":
                return TPI;
            case "F_TTS":
                return TRIP_TRACKING;
            case "F_CRASH":
                return CRASH;
            case "F_LOGIN":
                return LOGIN;
            case "F_GEOFENCE":
                return GEOFENCE;
            case "F_ACTIVI":
                return ACTIVITY;
            case "F_FLEX":
                return FLEX;
            case "F_PLAN":
                return PLAN;
            case "F_PROT":
                return PROT;
            case "F_TEXT":
                return TEXT;
            case "F_BT_MES":
                return BT_MESSAGE;
        }
        return null;
    }

    public static LogType getLogTypeByName(final String name) {
        return nameToLogTypeMap.get(name);
    }

    /**
     * The lookup name is shortened the same way, so both "F_SENSORS" and "F_SENSORSX" find
     * SENSORS; a name under eight characters must match exactly.
     */
    public static LogType getLogTypeByShortName(final String name) {
        return shortNameToLogTypeMap.get(getShortName(name));
    }

    /**
     * The short name consists of at most the first 8 characters of the name.
     *
     * @param name - full name of the logType
     * @return - short name of the logType
     */
    private static String getShortName(final String name) {
        // Math.min keeps substring in bounds for names under eight characters, which are returned
        // whole.
        return name.substring(0, Math.min(8, name.length()));
    }

    public String getName() {
        return name;
    }

    public boolean isAboutProtocol() {
        return this == LogType.PROT || this == LogType.PROT_BINARY;
    }

    public boolean isCrashLog() {
        return this == LogType.CRASH;
    }

    public boolean isToAddInfoAboutCommunicatorState() {
        return this == LogType.SKY || this == LogType.SERVER;
    }

}
