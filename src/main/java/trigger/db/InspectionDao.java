package trigger.db;

import Oa.u_2;

import java.util.List;

/**
 * Storage for trigger definitions, their rule entries and counter conditions.
 */
public interface InspectionDao {

    // ---------- config CRUD ----------
    long insertItem(TriggerDefinition item);

    TriggerDefinition getItemByName(String name);

    Oa.h_2<TriggerDefinition> observeItemById(long id);

    u_2<TriggerDefinition> observeItemByName(String name);

    // ---------- entry CRUD ----------

    long insertEntry(RuleEntity entry);

    RuleEntity getEntry(long id);

    Oa.h_2<List<RuleEntity>> getEntriesFor(long configId);

    long insertCounter(Condition condition);

    /**
     * Counters are selected by rule id, while entries are selected by config id.
     */
    List<Condition> getCounters(long ruleId);

    void clearAll();
}
