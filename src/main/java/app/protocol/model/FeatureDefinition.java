/*
 * Mutable holder of a last time, a count and a state, reachable both through public fields and
 * through plain getters and setters; nothing checks or links the three values.
 */
package app.protocol.model;

import app.model.enums.ReportItemType;

public class FeatureDefinition {


    /**
     * Starts with no time, a zero count and state NONE until the setters run.
     */
    public long lastTime = 0;

    public long count = 0;

    /**
     * Not null after construction, but setState accepts any value, including null.
     */
    public ReportItemType state = ReportItemType.NONE;

    public long getLastTime() {
        return lastTime;
    }

    public long getCount() {
        return count;
    }

    public ReportItemType getState() {
        return state;
    }

    public void setLastTime(long value) {
        this.lastTime = value;
    }

    public void setCount(long value) {
        this.count = value;
    }
    public void setState(ReportItemType value) {
        this.state = value;
    }


}
