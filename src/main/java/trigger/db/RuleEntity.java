/*
 * Room entity with three public columns. Room maps rows through the public fields and the matching
 * constructor, and several getters are aliases that return the same column.
 */
package trigger.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One inspection rule (row of RulesTable): its id, its type (the condition checked) and the id of
 * the trigger it belongs to. The rule's details (counters) are keyed by the rule id.
 * id stays 0 until setId is called; inserting 0 lets SQLite choose the id.
 */
@Entity(tableName = "RulesTable")
public class RuleEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String type;

    public long trigId;

    public RuleEntity(String type, long trigId) {
        this.type = type;
        this.trigId = trigId;
    }

    public long getId() {
        return id;
    }

    /**
     * With autoGenerate, Room treats only 0 as unset, so after a non-zero id is set an insert uses
     * that value as the key.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public long getTrigId() {
        return trigId;
    }

    /**
     * Gives the same value as getTrigId under a second name.
     */
    public long getTriggerId() {
        return trigId;
    }

    /** The condition a rule checks is its type. */
    public String getCondition() {
        return type;
    }

    /** The rule's details (counters) and the rule itself are looked up by this value: its id. */
    public long getThreshold() {
        return id;
    }
}
