/*
 * Mutable bean with only getters and setters; it checks no condition itself. targets starts as an
 * empty list, and getTargets returns that live list, so adding to it changes the rule. setTargets
 * replaces the list object the rule holds.
 */
package app.inspection;

import java.util.ArrayList;
import java.util.List;

/**
 * One rule of an inspection trigger: its condition ("inCountry", "outCountry"), the threshold
 * that identifies the stored rule, and the target values (country codes) the condition is checked
 * against.
 */
public class InspectionRule {

    private String condition;
    private long threshold;
    private List<String> targets = new ArrayList<>();

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }
}
