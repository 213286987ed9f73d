/*
 * Storage contract for trigger definitions, their rule entries and Condition counters, where
 * entries are fetched per configId and counters per ruleId. Some reads block, while others return
 * an RxJava Flowable or Single; inserts return a long.
 */
package trigger.db;

import io.reactivex.Single;

import java.util.List;

public interface InspectionDao {

    // ---------- config CRUD ----------
    long insertItem(TriggerDefinition item);

    TriggerDefinition getItemByName(String name);

    io.reactivex.Flowable<TriggerDefinition> observeItemById(long id);

    Single<TriggerDefinition> observeItemByName(String name);

    // ---------- entry CRUD ----------

    long insertEntry(RuleEntity entry);

    RuleEntity getEntry(long id);

    io.reactivex.Flowable<List<RuleEntity>> getEntriesFor(long configId);

    long insertCounter(Condition condition);

    List<Condition> getCounters(long ruleId);

    void clearAll();
}
