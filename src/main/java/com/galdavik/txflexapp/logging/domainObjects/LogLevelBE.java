package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.domainObjects.adapters.LogLevelTypeAdapter;

/**
 * Gson model holding an actual and an expected LogLevel under the JSON keys actual and expected.
 * Both fields use LogLevelTypeAdapter, so the JSON form of a level is whatever that adapter reads
 * and writes rather than Gson's default mapping for the type.
 */
public class LogLevelBE {
    @SerializedName("actual")
    @JsonAdapter(value = LogLevelTypeAdapter.class)
    private LogLevel actualLogLevel;
    @SerializedName("expected")
    @JsonAdapter(value = LogLevelTypeAdapter.class)
    private LogLevel expectedLogLevel;

    /**
     * Gson needs this to create the object; both levels stay null until they are set or read from
     * JSON.
     */
    public LogLevelBE() {
    }

    public LogLevelBE(final LogLevel actualLogLevel, final LogLevel expectedLogLevel) {
        this.actualLogLevel = actualLogLevel;
        this.expectedLogLevel = expectedLogLevel;
    }

    public LogLevel getActualLogLevel() {
        return actualLogLevel;
    }

    public LogLevel getExpectedLogLevel() {
        return expectedLogLevel;
    }

    public void setActualLogLevel(final LogLevel actualLogLevel) {
        this.actualLogLevel = actualLogLevel;
    }

    public void setExpectedLogLevel(final LogLevel expectedLogLevel) {
        this.expectedLogLevel = expectedLogLevel;
    }

    @Override
    public String toString() {
        return "LogProfileBE{" +
                "actualLogLevel=" + actualLogLevel +
                ", expectedLogLevel=" + expectedLogLevel +
                '}';
    }
}
