/*
 * Mutable detail record for a route, keyed by routeKey. It holds timing (offset, start, end,
 * duration, time limit), distance and size, display text, an input code format, a count, mode,
 * priority, a slot and a ReasonType rule set. Only the constructor sets defaults; every other
 * field is read and written through plain getters and setters, with no checks and no derived
 * values. The one computed accessor is getRuleSetCode, which needs the rule set to be set first.
 */
package app.protocol.model;

import app.form.model.InputType;
import app.model.enums.ReasonType;

public final  class RouteDetails {



    public long offset;

    public long startTime;

    public long endTime;

    public long distance;

    public String title;

    public String subtitle;

    public long duration;

    public InputType codeFormat;

    public int count;

    public long timeLimit;

    public int mode;

    public String description;

    public long size;

    public long routeKey;

    public ReasonType ruleSet;

    public int priority;



    /**
     * The constructor sets this to -1 rather than leaving it at 0.
     */
    public int slot;

    public int getSlot() {
        return this.slot;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getPriority() {
        return this.priority;
    }

    public InputType getCodeFormat() {
        return this.codeFormat;
    }


    public int getCount() {
        return this.count;
    }

    public long getTimeLimit() {
        return this.timeLimit;
    }

    public int getMode() {
        return this.mode;
    }

    public String getDescription() {
        return this.description;
    }

    public long getSize() {
        return this.size;
    }
    public long getDistance() {
        return this.distance;
    }

    public long getRouteKey() {
        return this.routeKey;
    }


    public ReasonType getRuleSet() {
        return this.ruleSet;
    }

    /**
     * Calls getCode on ruleSet, which the constructor leaves null, so setRuleSet must be called
     * before this or a NullPointerException follows.
     */
    public int getRuleSetCode() {
        return this.ruleSet.getCode();
    }

    public void setSlot(int slotNum) {
        this.slot = slotNum;
    }

    public void setOffset(long value) {
        this.offset = value;
    }
    public void setStartTime(long value) {
        this.startTime = value;
    }


    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPriority(int value) {
        this.priority = value;
    }


    public void setCodeFormat(InputType value) {
        this.codeFormat = value;
    }

    public void setCount(int value) {
        this.count = value;
    }
    public void setTimeLimit(long value) {
        this.timeLimit = value;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public void setDistance(long value) {
        this.distance = value;
    }

    public void setRouteKey(long value) {
        this.routeKey = value;
    }


    public void setRuleSet(ReasonType value) {
        this.ruleSet = value;
    }

    /**
     * Sets slot to -1, the three texts to empty strings and the code format to ALPHANUMERIC, so a
     * new instance has no null strings and no null format. ruleSet, by contrast, stays null, and
     * the remaining numeric fields stay 0.
     */
    public RouteDetails(long id) {
        this.routeKey = id;
        this.slot = -1;
        this.size = 0;
        this.title = "";
        this.description = "";
        this.subtitle = "";
        this.codeFormat = InputType.ALPHANUMERIC;
        this.offset = 0;

    }

}
