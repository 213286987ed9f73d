package app.request;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from version 1 to 2
 * @what Adds columns status, user_id and vehicle_id to the requests table
 */

public class RequestsMigration extends Migration {
    public RequestsMigration(){
        // Room applies this migration only when moving the schema from version 1 to 2.
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // The new not null columns need defaults so existing rows stay valid; existing rows get
        // status 0 and vehicle 0.
        db.execSQL("ALTER TABLE requests ADD COLUMN status INTEGER NOT NULL DEFAULT 0");
        // user_id may be null, so rows from before the migration have no user.
        db.execSQL("ALTER TABLE requests ADD COLUMN user_id TEXT");
        db.execSQL("ALTER TABLE requests ADD COLUMN vehicle_id INTEGER NOT NULL DEFAULT 0");
    }

}
