/*
 * Groups three optional configuration sections, planning defaults, text messaging and global
 * settings, which Gson maps from JSON keys; the sections can be set through chainable setters or
 * the three-argument constructor.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;

public class FunctionalConfig {
    /**
     * Each section starts as null, so when the JSON omits a section its getter returns null rather
     * than an empty object.
     */
    @SerializedName("planningDefault")
    private PlanningDefault planningDefault = null;
    @SerializedName("textMessaging")
    private TextMessaging textMessaging = null;
    @SerializedName("globalSettings")
    private GlobalSettings globalSettings = null;

    /**
     * The no-arg constructor leaves all sections null and lets Gson or the chainable setters fill
     * them.
     */
    public FunctionalConfig() {
    }

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public PlanningDefault getPlanningDefault() {
        return planningDefault;
    }

    public TextMessaging getTextMessaging() {
        return textMessaging;
    }

    public FunctionalConfig setGlobalSettings(GlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
        return this;
    }

    public FunctionalConfig setPlanningDefault(PlanningDefault planningDefault) {
        this.planningDefault = planningDefault;
        return this;
    }

    public FunctionalConfig setTextMessaging(TextMessaging textMessaging) {
        this.textMessaging = textMessaging;
        return this;
    }

    /**
     * Sets all three sections in one call; any of them may be passed as null.
     */
    public FunctionalConfig(PlanningDefault planningDefault, TextMessaging textMessaging, GlobalSettings globalSettings) {
        this.planningDefault = planningDefault;
        this.textMessaging = textMessaging;
        this.globalSettings = globalSettings;
    }
}
