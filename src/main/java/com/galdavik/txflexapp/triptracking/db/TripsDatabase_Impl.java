/*
 * Room database for the trips and locations tables: it creates and validates their schema, builds
 * the SQLite open helper, and lazily creates one DAO of each kind. createOpenHelper installs a
 * RoomOpenHelper delegate. The delegate creates the tables on first open, and on every open it
 * enables foreign keys and starts invalidation tracking. It also checks the on-disk columns,
 * indexes and foreign keys against the expected ones. Each location row references a trip's id
 * with ON DELETE CASCADE, so deleting a trip also removes its locations.
 */
package com.galdavik.txflexapp.triptracking.db;

import app.tracking.LocationDao;
import app.tracking.RoomLocationDao;
import app.tracking.RoomTripDao;
import app.tracking.TripDao;

import androidx.room.InvalidationTracker;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TripsDatabase_Impl
        extends TripsDatabase {
    /**
     * Volatile, so a DAO assigned inside the synchronized block is seen fully built by threads
     * that take the unlocked fast path.
     */
    public volatile LocationDao locationDao;
    public volatile TripDao tripDao;

    @Override
    public TripDao tripDao() {
        TripDao tripDao;
        // Once the DAO exists, callers return here without locking. The second check inside the
        // lock stops two racing threads from each building a RoomTripDao.
        if (this.tripDao != null) {
            return this.tripDao;
        }
        synchronized (this) {
            if (this.tripDao == null) {
                this.tripDao = new RoomTripDao(this);
            }
            // Read into a local while still holding the lock, so the value returned is the one
            // just checked or built.
            tripDao = this.tripDao;
        }
        return tripDao;
    }

    @Override
    public LocationDao locationDao() {
        LocationDao locationDao;
        // Same double-checked pattern as tripDao, so only one RoomLocationDao is ever built per
        // database.
        if (this.locationDao != null) {
            return this.locationDao;
        }
        synchronized (this) {
            if (this.locationDao == null) {
                this.locationDao = new RoomLocationDao(this);
            }
            locationDao = this.locationDao;
        }
        return locationDao;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<String, Set<String>>(0);
        // Both maps are empty, so there are no shadow-table or view mappings, and the tracker
        // watches only trips and locations.
        return new InvalidationTracker(this, hashMap, hashMap2, "trips", "locations");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because it opens the writable database and deletes
        // every row.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Defers foreign-key checks until commit, so deleting trips before locations inside
            // the transaction is not rejected partway through.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `trips`");
            _db.execSQL("DELETE FROM `locations`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction always ends here and commits only if setTransactionSuccessful was
            // reached. A checkpoint then flushes the write-ahead log, and VACUUM runs only when no
            // outer transaction is still open, because SQLite cannot vacuum inside a transaction.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version. The two hashes passed after the
        // delegate are compared with the value stored in room_master_table to detect a schema
        // change.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1){

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // trip_id is indexed but not unique, and start_time and end_time are the only
                // nullable columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trip_id` INTEGER NOT NULL, `start_time` TEXT, `end_time` TEXT, `duration` INTEGER NOT NULL, `distance` REAL NOT NULL, `bat_consumed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_trips_trip_id` ON `trips` (`trip_id`)");
                // trip_id here points at trips.id, the autoincrement key, not at trips.trip_id. A
                // location row is deleted with its trip, and activity is nullable.
                db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trip_id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `speed` REAL NOT NULL, `bear` REAL NOT NULL, `accuracy` REAL NOT NULL, `activity` INTEGER, `distance` REAL NOT NULL, `battery` INTEGER NOT NULL, FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This stored hash must equal the identity hash given to RoomOpenHelper, or the
                // next open sees a schema mismatch.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee54061d73daed53569c5c8eb6a68017')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Both tables are dropped first, and only then is each registered callback told of
                // the destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `trips`");
                db.execSQL("DROP TABLE IF EXISTS `locations`");
                List<? extends RoomDatabase.Callback> list = TripsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> list = TripsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Records the open database before anything else, then turns on foreign-key
                // enforcement. SQLite sets that per connection, and the locations cascade only
                // works with it on.
                TripsDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Invalidation tracking is set up on this connection before the user onOpen
                // callbacks run, so their queries already take part in change notification.
                TripsDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = TripsDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before a migration, even though this schema declares
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected description of trips. Each Column gives the name, type,
                // not-null flag, primary-key position (1 for id, 0 otherwise), default value and a
                // source marker. TableInfo.equals then compares the description with what
                // TableInfo.read finds on disk.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(8);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("trip_id", new TableInfo.Column("trip_id", "INTEGER", true, 0, null, 1));
                hashMap.put("start_time", new TableInfo.Column("start_time", "TEXT", false, 0, null, 1));
                hashMap.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0, null, 1));
                hashMap.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                hashMap.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
                hashMap.put("bat_consumed", new TableInfo.Column("bat_consumed", "INTEGER", true, 0, null, 1));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet<TableInfo.Index>(1);
                hashSet2.add(new TableInfo.Index("index_trips_trip_id", false, Arrays.asList("trip_id"), Arrays.asList("ASC")));
                TableInfo tripsInfo = new TableInfo("trips", hashMap, hashSet, hashSet2);
                TableInfo tripsExisting = TableInfo.read(db, "trips");
                // The first table that differs returns a failed result holding both descriptions,
                // so locations is not checked when trips already differs.
                if (!tripsInfo.equals(tripsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "trips(com.galdavik.txflexapp.triptracking.db.Trip).\n Expected:\n" + tripsInfo + "\n Found:\n" + tripsExisting);
                }
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<String, TableInfo.Column>(11);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("trip_id", new TableInfo.Column("trip_id", "INTEGER", true, 0, null, 1));
                hashMap2.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                hashMap2.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                hashMap2.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
                hashMap2.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, 1));
                hashMap2.put("bear", new TableInfo.Column("bear", "REAL", true, 0, null, 1));
                hashMap2.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, 1));
                hashMap2.put("activity", new TableInfo.Column("activity", "INTEGER", false, 0, null, 1));
                hashMap2.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
                hashMap2.put("battery", new TableInfo.Column("battery", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet<TableInfo.ForeignKey>(1);
                // Expected key: references trips with ON DELETE CASCADE and ON UPDATE NO ACTION,
                // mapping trip_id to id. It has to match the CREATE TABLE clause above or
                // validation fails.
                hashSet3.add(new TableInfo.ForeignKey("trips", "CASCADE", "NO ACTION", Arrays.asList("trip_id"), Arrays.asList("id")));
                HashSet<TableInfo.Index> hashSet4 = new HashSet<TableInfo.Index>(0);
                TableInfo locationsInfo = new TableInfo("locations", hashMap2, hashSet3, hashSet4);
                TableInfo locationsExisting = TableInfo.read(db, "locations");
                if (!locationsInfo.equals(locationsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "locations(com.galdavik.txflexapp.triptracking.db.LocationExt).\n Expected:\n" + locationsInfo + "\n Found:\n" + locationsExisting);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ee54061d73daed53569c5c8eb6a68017", "618356503e0394a9ed58aa5b0cfd3fae");
        // Passes the delegate to the configured SQLite helper factory as its callback, under the
        // configured database name.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(roomOpenHelper).build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // The list is empty, so Room has no automatic migrations to apply here.
        ArrayList<Migration> arrayList = new ArrayList<Migration>();
        return arrayList;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, so no AutoMigrationSpec classes have to be supplied.
        HashSet<Class<? extends AutoMigrationSpec>> hashSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return hashSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps each DAO interface to the converters its Room implementation reports, so Room can
        // check that they were provided.
        hashMap.put(TripDao.class, RoomTripDao.getRequiredConverters());
        hashMap.put(LocationDao.class, RoomLocationDao.getRequiredConverters());
        return hashMap;
    }
}
