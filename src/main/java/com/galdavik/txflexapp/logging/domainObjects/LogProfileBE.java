package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.domainObjects.adapters.LogProfileTypeAdapter;

/**
 * Same shape as LogLevelBE, with an actual and an expected LogLevel under the JSON keys actual and
 * expected, but both fields go through LogProfileTypeAdapter. The same LogLevel type is therefore
 * read and written in the form that adapter defines, and the class a field uses decides which JSON
 * form applies.
 */
public class LogProfileBE {
    @SerializedName("actual")
    @JsonAdapter(value = LogProfileTypeAdapter.class)
    private LogLevel actualLogLevel;

    @SerializedName("expected")
    @JsonAdapter(value = LogProfileTypeAdapter.class)
    private LogLevel expectedLogLevel;

    /**
     * Gson uses this constructor; both values stay null until they are set.
     */
    public LogProfileBE() {
    }

    public LogProfileBE(final LogLevel actualLogLevel, final LogLevel expectedLogLevel) {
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
