/*
 * Wraps a LogFeatureConfig as an event payload with a readable toString; the getter returns the
 * same object that was passed in, so changes made through it are seen by every holder.
 */
package com.galdavik.txflexapp.core.config.events;

import com.galdavik.txflexapp.core.config.pojo.LogFeatureConfig;

public class LogFeatureConfigEvent {
    private LogFeatureConfig logFeatureConfig;

    public LogFeatureConfigEvent(LogFeatureConfig logFeatureConfig) {
        this.logFeatureConfig = logFeatureConfig;
    }

    public LogFeatureConfig getLogFeatureConfig() {
        return logFeatureConfig;
    }

    @Override
    public String toString() {
        return "LogFeatureConfigEvent{" +
                "logFeatureConfig=" + logFeatureConfig +
                '}';
    }
}
