/*
 * Numeric levels with lowercase names, their values rising from 0 to 15 in declaration order.
 * Static maps, filled once after the constants exist, turn configuration strings or numbers back
 * into constants. Unknown input maps to LOGLEVEL_NORMAL.
 */
package com.galdavik.txflexapp.logging;

import java.util.Map;
import java.util.TreeMap;

public enum LogLevel {
    LOGLEVEL_ALWAYS(0, "always"),
    LOGLEVEL_CRITICAL(1, "critical"),
    LOGLEVEL_CRITICAL_SEND_IMMEDIATELY(2, "critical_and_send_immediatly"),
    LOGLEVEL_NORMAL(8, "normal"),
    LOGLEVEL_INCREASED(12, "increased"),
    LOGLEVEL_MAXIMUM(15, "maximum");

    private String name = "";
    private int logLevel = 0;

    static private Map<String, LogLevel> namesToLogLevelMap = new TreeMap<String, LogLevel>();
    static private Map<Integer, LogLevel> intValuesToLogLevelMap = new TreeMap<Integer, LogLevel>();

    static{
        for(LogLevel logLevel : LogLevel.values()){
            namesToLogLevelMap.put(logLevel.getName(), logLevel);
            intValuesToLogLevelMap.put(logLevel.getValue(), logLevel);
        }
    }

    LogLevel(int level, String name){
        logLevel = level;
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the lowercase name: "maximum" gives LOGLEVEL_MAXIMUM but
     * "Maximum" falls back to LOGLEVEL_NORMAL.
     */
    public static LogLevel convert(String logLevelString){
        LogLevel rtn = namesToLogLevelMap.get(logLevelString);
        if(rtn == null){
            return LOGLEVEL_NORMAL;
        }
        return rtn;
    }

    /**
     * Only 0, 1, 2, 8, 12 and 15 match; for example, 10 falls back to LOGLEVEL_NORMAL rather than
     * a nearby level.
     */
    public static LogLevel convert(int logvalue){
        LogLevel rtn = intValuesToLogLevelMap.get(logvalue);
        if(rtn == null){
            return LOGLEVEL_NORMAL;
        }
        return rtn;
    }

    public final String getName() {
        return name;
    }

    public int getValue(){
        return this.logLevel;
    }
}
