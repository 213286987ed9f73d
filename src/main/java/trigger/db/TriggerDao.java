/*
 * Implements the trigger DAO with Room adapters over three tables: TriggerTable holds triggers,
 * RulesTable rows point to a trigger through trigId, and RuleDetailsTable rows point to a rule
 * through ruleId. The constructor builds every insert, delete and shared statement once against
 * the given database. Insert methods wrap one adapter call in a transaction and return the row id.
 * Reads bind a RoomSQLiteQuery and map cursor columns by name, either synchronously or through
 * RxRoom, whose Flowables re-run the query when the watched table changes.
 */
package trigger.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class TriggerDao implements InspectionDao {
    /**
     * Shared by all adapters and statements below; the synchronous methods assert that no
     * suspending transaction is active before they use it.
     */
    public final RoomDatabase database;
    /**
     * Uses INSERT OR REPLACE, so inserting a trigger whose triggerId already exists overwrites
     * that row instead of failing.
     */
    public final EntityInsertionAdapter<TriggerDefinition> triggerInsertionAdapter;
    /**
     * A rule id of 0 becomes NULL through nullif, which lets SQLite assign the key. For example, a
     * new RuleEntity with id 0 is stored under a generated id that insertEntry returns. A non-zero
     * id that already exists aborts the insert with an exception.
     */
    public final EntityInsertionAdapter<RuleEntity> ruleInsertionAdapter;
    /**
     * Follows the same zero-id rule as rules; a Condition's name goes into the item column and its
     * value into the ruleId column, which getCounters filters on.
     */
    public final EntityInsertionAdapter<Condition> ruleDetailInsertionAdapter;
    /**
     * The deletion adapters match rows by primary key only, so every other field of the passed
     * entity is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<TriggerDefinition> triggerDeletionAdapter;
    public final EntityDeletionOrUpdateAdapter<RuleEntity> ruleDeletionAdapter;
    public final EntityDeletionOrUpdateAdapter<Condition> ruleDetailDeletionAdapter;
    /**
     * Shared statements are compiled once and handed out through acquire and release, so a caller
     * must release what it acquires, as clearAll does.
     */
    public final SharedSQLiteStatement deleteTriggerByIdStatement;
    public final SharedSQLiteStatement deleteAllTriggersStatement;
    
    public TriggerDao(RoomDatabase database) {
        this.database = database;
        triggerInsertionAdapter = new EntityInsertionAdapter<TriggerDefinition>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `TriggerTable` (`triggerId`,`name`,`isMandatory`) VALUES (?,?,?)";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, TriggerDefinition trigger) {
                // Bind positions are 1-based and follow the column order in the query string
                // above, so reordering the columns means reordering these calls.
                statement.bindLong(1, trigger.getTriggerId());
                // A null name is bound explicitly as SQL NULL.
                if (trigger.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, trigger.getName());
                }
                statement.bindLong(3, trigger.getIsMandatory());
            }
        };
        ruleInsertionAdapter = new EntityInsertionAdapter<RuleEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `RulesTable` (`id`,`type`,`trigId`) VALUES (nullif(?, 0),?,?)";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, RuleEntity ruleEntity) {
                statement.bindLong(1, ruleEntity.getId());
                if (ruleEntity.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, ruleEntity.getType());
                }
                statement.bindLong(3, ruleEntity.getTrigId());
            }
        };
        ruleDetailInsertionAdapter = new EntityInsertionAdapter<Condition>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `RuleDetailsTable` (`id`,`item`,`ruleId`) VALUES (nullif(?, 0),?,?)";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, Condition condition) {
                // The id passes through nullif in the query, so 0 here means a key should be
                // generated.
                statement.bindLong(1, condition.getId());
                if (condition.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, condition.getName());
                }
                // getValue() fills the ruleId column, which links the detail row to its rule.
                statement.bindLong(3, condition.getValue());
            }
        };
        triggerDeletionAdapter = new EntityDeletionOrUpdateAdapter<TriggerDefinition>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `TriggerTable` WHERE `triggerId` = ?";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, TriggerDefinition trigger) {
                statement.bindLong(1, trigger.getTriggerId());
            }
        };
        ruleDeletionAdapter = new EntityDeletionOrUpdateAdapter<RuleEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RulesTable` WHERE `id` = ?";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, RuleEntity ruleEntity) {
                statement.bindLong(1, ruleEntity.getId());
            }
        };
        ruleDetailDeletionAdapter = new EntityDeletionOrUpdateAdapter<Condition>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RuleDetailsTable` WHERE `id` = ?";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, Condition condition) {
                statement.bindLong(1, condition.getId());
            }
        };
        deleteTriggerByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes by triggerId without needing a TriggerDefinition object.
                return "DELETE FROM TriggerTable where triggerId=?";
            }
        };
        deleteAllTriggersStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every trigger row is removed; this SQL touches neither
                // RulesTable nor RuleDetailsTable.
                return "DELETE FROM TriggerTable";
            }
        };
    }
    
    // Gives the anonymous query callables access to the database.
    public static RoomDatabase accessDatabase(TriggerDao dao) {
        return dao.database;
    }
    
    /**
     * Reports no type converters; every value here is bound as a long, a string or null.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
    
    /**
     * Wraps the single insert in a transaction. If the adapter throws, setTransactionSuccessful is
     * skipped, endTransaction rolls the work back, and the exception reaches the caller. On
     * success it returns the row id of the new detail row.
     */
    @Override
    public long insertCounter(Condition condition) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = ruleDetailInsertionAdapter.insertAndReturnId(condition);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }
    
    /**
     * Same transaction pattern as insertCounter; an existing non-zero id makes the insert abort
     * and throw instead of returning.
     */
    @Override
    public long insertEntry(RuleEntity ruleEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = ruleInsertionAdapter.insertAndReturnId(ruleEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }
    
    /**
     * Returns a Flowable that runs the query on subscription and again whenever RulesTable
     * changes, emitting the full list each time, possibly empty. Because the callable runs more
     * than once, the bound query stays alive and is released only in finalize.
     */
    @Override
    public Flowable<List<RuleEntity>> getEntriesFor(long triggerId) {
        // triggerId is bound once here, and the same bound query serves every re-run of the
        // callable.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RulesTable where trigId=?", 1);
        query.bindLong(1, triggerId);
        // The false argument marks the query as not running in a transaction; the table array
        // names the tables whose changes trigger a re-run.
        return RxRoom.createFlowable(database, false, new String[]{"RulesTable"}, new Callable<List<RuleEntity>>() {
            @Override
            public List<RuleEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(TriggerDao.accessDatabase(TriggerDao.this), query, false, null);
                List<RuleEntity> rules;
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int trigIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trigId");
                    rules = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                        long trigId = cursor.getLong(trigIdColumn);
                        // The constructor does not take the id, so it is set afterwards from the
                        // id column.
                        RuleEntity ruleEntity = new RuleEntity(type, trigId);
                        ruleEntity.setId(cursor.getLong(idColumn));
                        rules.add(ruleEntity);
                    }
                } finally {
                    cursor.close();
                }
                return rules;
            }
            
            // The query is released once the callable is no longer referenced.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }
    
    /**
     * Same transaction pattern as insertCounter, but because the query replaces on conflict,
     * re-inserting an existing triggerId replaces the row rather than throwing.
     */
    @Override
    public long insertItem(TriggerDefinition trigger) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = triggerInsertionAdapter.insertAndReturnId(trigger);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }
    
    /**
     * Returns a Single that runs the query once per subscription and emits only the first matching
     * row. When nothing matches it fails with EmptyResultSetException. A null name is bound as
     * NULL, and name=NULL is never true in SQL, so a null name always fails.
     */
    @Override
    public Single<TriggerDefinition> observeItemByName(String triggerName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TriggerTable where name=?", 1);
        if (triggerName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, triggerName);
        }
        return RxRoom.createSingle(new Callable<TriggerDefinition>() {
            @Override
            public TriggerDefinition call() throws Exception {
                TriggerDefinition trigger = null;
                Cursor cursor = DBUtil.query(TriggerDao.accessDatabase(TriggerDao.this), query, false, null);
                try {
                    int triggerIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "triggerId");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int isMandatoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMandatory");
                    if (cursor.moveToFirst()) {
                        long triggerId = cursor.getLong(triggerIdColumn);
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        int isMandatory = cursor.getInt(isMandatoryColumn);
                        trigger = new TriggerDefinition(triggerId, name, isMandatory);
                    }
                    // The Single errors here rather than emitting null, because an RxJava Single
                    // cannot carry a null value.
                    if (trigger == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                    }
                } finally {
                    cursor.close();
                }
                return trigger;
            }
            
            // The query is released once the callable is no longer referenced.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }
    
    /**
     * Acquires the shared statement, runs it in a transaction and releases it in the outer
     * finally, so the statement goes back even when beginning or ending the transaction throws.
     */
    @Override
    public void clearAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllTriggersStatement.acquire();
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllTriggersStatement.release(statement);
        }
    }
    
    /**
     * Synchronous counterpart of observeItemByName: it takes the first matching row but returns
     * null when there is none, including for a null name. The query is used only once, so it is
     * released in the finally block.
     */
    @Override
    public TriggerDefinition getItemByName(String triggerName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TriggerTable where name=?", 1);
        if (triggerName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, triggerName);
        }
        database.assertNotSuspendingTransaction();
        TriggerDefinition trigger = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int triggerIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "triggerId");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int isMandatoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMandatory");
            if (cursor.moveToFirst()) {
                long triggerId = cursor.getLong(triggerIdColumn);
                String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                int isMandatory = cursor.getInt(isMandatoryColumn);
                trigger = new TriggerDefinition(triggerId, name, isMandatory);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return trigger;
    }
    
    /**
     * A Flowable over TriggerTable that re-runs the lookup whenever the table changes; the
     * callable returns null when no trigger has that id.
     */
    @Override
    public Flowable<TriggerDefinition> observeItemById(long triggerId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TriggerTable where triggerId=?", 1);
        query.bindLong(1, triggerId);
        return RxRoom.createFlowable(database, false, new String[]{"TriggerTable"}, new Callable<TriggerDefinition>() {
            @Override
            public TriggerDefinition call() throws Exception {
                TriggerDefinition trigger = null;
                Cursor cursor = DBUtil.query(TriggerDao.accessDatabase(TriggerDao.this), query, false, null);
                try {
                    int triggerIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "triggerId");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int isMandatoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMandatory");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(triggerIdColumn);
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        int isMandatory = cursor.getInt(isMandatoryColumn);
                        trigger = new TriggerDefinition(id, name, isMandatory);
                    }
                } finally {
                    cursor.close();
                }
                return trigger;
            }
            
            // The query is released once the callable is no longer referenced.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }
    
    /**
     * Synchronously returns the detail rows whose ruleId matches, in cursor order; when none match
     * the list is empty, never null.
     */
    @Override
    public List<Condition> getCounters(long ruleId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RuleDetailsTable where ruleId=?", 1);
        query.bindLong(1, ruleId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Condition> ruleParts;
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int itemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "item");
            int ruleIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ruleId");
            ruleParts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String item = cursor.isNull(itemColumn) ? null : cursor.getString(itemColumn);
                long partRuleId = cursor.getLong(ruleIdColumn);
                // As with rules, the id is set after construction.
                Condition condition = new Condition(item, partRuleId);
                condition.setId(cursor.getLong(idColumn));
                ruleParts.add(condition);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return ruleParts;
    }
    
    /**
     * Looks up one rule by primary key and returns null when no such rule exists.
     */
    @Override
    public RuleEntity getEntry(long id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RulesTable where id=?", 1);
        query.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        RuleEntity ruleEntity = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int trigIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trigId");
            if (cursor.moveToFirst()) {
                String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                long trigId = cursor.getLong(trigIdColumn);
                ruleEntity = new RuleEntity(type, trigId);
                ruleEntity.setId(cursor.getLong(idColumn));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return ruleEntity;
    }
}
