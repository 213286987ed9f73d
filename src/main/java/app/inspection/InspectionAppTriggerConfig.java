/*
 * Plain mutable holder for one trigger: its id, its name, a mandatory flag kept as an int, and its
 * rules. The rules list starts empty, so getRules returns no null until setRules is given one. The
 * getter hands out the live list, so changes made by callers alter the trigger itself.
 */
package app.inspection;

import java.util.ArrayList;
import java.util.List;

/**
 * A trigger of the inspection app configuration with its rules.
 */
public class InspectionAppTriggerConfig {

    private long id;
    private String name;
    private int mandatory;
    private List<InspectionRule> rules = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public List<InspectionRule> getRules() {
        return rules;
    }

    public void setRules(List<InspectionRule> rules) {
        this.rules = rules;
    }
}
