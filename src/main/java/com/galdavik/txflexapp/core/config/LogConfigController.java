/*
 * Reads and writes one JSON map in shared preferences for every operation rather than holding it
 * in memory; the synchronized methods make each read-modify-write atomic within this instance. A
 * push fans out to updateLogFeature for each listed feature, which inserts or updates an entry and
 * posts its event. checkLogValidity prunes expired entries and posts their fallback.
 * getLogLevelEnumForFeature applies the same expiry test when reading, so a lapsed level is
 * ignored even before pruning runs.
 */
package com.galdavik.txflexapp.core.config;

import app.context.FlexApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.core.config.events.LogFeatureConfigEvent;
import com.galdavik.txflexapp.core.config.pojo.LogFeatureConfig;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.LogConfigMessage;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

/**
 * Keeps the log level of each feature (LogType) in the app settings under "LogConfig", as a JSON
 * map from feature name to LogFeatureConfig. A feature without an entry, or whose number of days
 * has run out, logs at the default level (normal). Every change is posted as a
 * LogFeatureConfigEvent so the logging controller applies it at once. Nothing is logged from
 * here: the logging controller asks this class for its levels while it is being built.
 */
public class LogConfigController implements ILogConfigController {

    private static final String KEY_LOG_CONFIG = "LogConfig";

    private static final LogLevel DEFAULT_LOG_LEVEL = LogLevel.LOGLEVEL_NORMAL;

    /**
     * 86400, held as a long so the expiry sum below is computed in long.
     */
    private static final long SECONDS_PER_DAY = 24L * 60L * 60L;

    private final Gson gson;

    @Inject
    public LogConfigController(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void handleNewLogConfig(LogConfigMessage message) {
        // A message without a feature list changes nothing and posts no event.
        if (message.getFeatures() == null) {
            return;
        }
        // Each feature is stored and announced separately, so the map is rewritten once per
        // feature and the lock is taken per call, not for the whole message.
        for (String feature : message.getFeatures()) {
            updateLogFeature(feature, message.getLogProfileName(), message.getNumberOfDays());
        }
    }

    /**
     * The profile name is a log level name ("normal", "increased", ...); unknown names give normal.
     */
    @Override
    public synchronized void updateLogFeature(String feature, String logProfile, Integer numberOfDays) {
        String name = toFeatureName(feature);
        LogLevel level = LogLevel.convert(logProfile);
        Map<String, LogFeatureConfig> configs = readConfigs();
        LogFeatureConfig config = configs.get(name);
        // An existing entry is updated in place and keeps its other fields; a new entry is created
        // with the level and day count.
        if (config == null) {
            config = new LogFeatureConfig(name, level, numberOfDays);
        } else {
            config.setLevel(level);
            config.setNumberOfDays(numberOfDays);
        }
        configs.put(name, config);
        writeConfigs(configs);
        // The event carries the same object just stored.
        EventBus.getDefault().post(new LogFeatureConfigEvent(config));
    }

    @Override
    public synchronized void checkLogValidity() {
        Map<String, LogFeatureConfig> configs = readConfigs();
        long now = System.currentTimeMillis() / 1000L;
        boolean changed = false;
        // Removal has to go through the iterator, because removing from the map inside a for-each
        // would throw ConcurrentModificationException.
        for (Iterator<LogFeatureConfig> it = configs.values().iterator(); it.hasNext(); ) {
            LogFeatureConfig config = it.next();
            if (isExpired(config, now)) {
                it.remove();
                changed = true;
                // The event carries a fresh entry at the default level with no day count, while
                // the stored entry itself is removed.
                EventBus.getDefault().post(new LogFeatureConfigEvent(new LogFeatureConfig(config.getName(), DEFAULT_LOG_LEVEL, null)));
            }
        }
        if (changed) {
            writeConfigs(configs);
        }
    }

    @Override
    public synchronized LogLevel getLogLevelEnumForFeature(String feature) {
        // Looked up under the full name, so short and full names reach the same entry.
        LogFeatureConfig config = readConfigs().get(toFeatureName(feature));
        if (config == null || isExpired(config, System.currentTimeMillis() / 1000L)) {
            return DEFAULT_LOG_LEVEL;
        }
        return config.getLevel();
    }

    /**
     * A running day count ends numberOfDays days after it started.
     */
    private static boolean isExpired(LogFeatureConfig config, long nowInSeconds) {
        // Both the day count and its start must be positive, so an entry without them never
        // expires; with a start of 1000 and 2 days, it expires at 1000 + 2*86400 = 173800 seconds.
        return config.getNumberOfDays() > 0 && config.getNumberOfDaysStart() > 0
                && nowInSeconds >= config.getNumberOfDaysStart() + config.getNumberOfDays() * SECONDS_PER_DAY;
    }

    /**
     * The server may send the short (8 character) feature name; entries are kept under the full
     * LogType name, the name the logging controller asks for.
     */
    private static String toFeatureName(String feature) {
        // Names that match no short name are kept unchanged.
        LogType logType = LogType.getLogTypeByShortName(feature);
        return logType != null ? logType.getName() : feature;
    }

    private Map<String, LogFeatureConfig> readConfigs() {
        String json = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readString(KEY_LOG_CONFIG, "");
        if (json.isEmpty()) {
            return new HashMap<>();
        }
        // TypeToken keeps the generic types, so Gson builds LogFeatureConfig values instead of
        // untyped maps.
        return gson.fromJson(json, new TypeToken<HashMap<String, LogFeatureConfig>>() {}.getType());
    }

    private void writeConfigs(Map<String, LogFeatureConfig> configs) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .writeString(KEY_LOG_CONFIG, gson.toJson(configs));
    }
}
