/*
 * Fetches one FlexRoomDatabase when constructed, then derives the rule DAO from a database and
 * builds a Storage from that DAO and Gson.
 */
package persistence;

import android.app.Application;

import com.google.gson.Gson;
import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;

import app.cache.Storage;

import trigger.db.NoSqlDao;

public class DatabaseModule {
    public final FlexRoomDatabase database;

    /**
     * The database is obtained only here, so every getDatabase call returns this same reference.
     */
    public DatabaseModule(final Application application) {
        this.database = FlexRoomDatabase.getInstance(application);
    }

    public NoSqlDao provideDao(FlexRoomDatabase db) {
        return db.ruleDao();
    }

    public Storage createRepository(NoSqlDao ruleDao, Gson gson) {
        return new Storage(ruleDao, gson);
    }

    public FlexRoomDatabase getDatabase() {
        return database;
    }
}
