/*
 * Room entity whose primary key the caller assigns. The id, the name and the mandatory flag are
 * public columns, and the getters return the same values under several names.
 */
package trigger.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One inspection trigger (row of TriggerTable): its id, its name and whether the inspection it
 * starts is mandatory (1) or not (any other value).
 */
@Entity(tableName = "TriggerTable")
public class TriggerDefinition {

    /**
     * There is no autoGenerate, so the id always comes from the constructor, and inserting a
     * second row with the same id conflicts on the key.
     */
    @PrimaryKey
    public long triggerId;

    public String name;

    public int isMandatory;

    public TriggerDefinition(long triggerId, String name, int isMandatory) {
        this.triggerId = triggerId;
        this.name = name;
        this.isMandatory = isMandatory;
    }

    public long getTriggerId() {
        return triggerId;
    }

    public long getId() {
        return triggerId;
    }

    public String getName() {
        return name;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public int getMandatory() {
        return isMandatory;
    }

    public int getTriggerMandatory() {
        return isMandatory;
    }
}
