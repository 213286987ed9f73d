/*
 * Stores per-user-type service time rows in one SQLite table, with columns UserType, ID, Boundary
 * and Value, behind a lazily created singleton. Each public operation takes the lock on the
 * helper's upgrade context when a guard has been set, and otherwise runs unlocked. It then passes
 * the field database to a helper that takes the database as a parameter. setDatabase must be
 * called before any public method, because the field starts as null.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ServiceTime;
import app.model.ServiceTimesData;

import database.AppDatabaseHelper;
import java.util.ArrayList;
import java.util.List;

public class ServiceTimesStore {
	public SQLiteDatabase database = null;
	/**
	 * Static, so one guard is shared by every instance, even though setGuard is an instance
	 * method.
	 */
	public static AppDatabaseHelper guard;

	// Implement the singleton pattern
	public static ServiceTimesStore instance;

	/**
	 * The static synchronized method locks on the class, so concurrent first calls create only one
	 * instance.
	 */
	public static synchronized ServiceTimesStore getInstance() {
		if (instance == null) {
			instance = new ServiceTimesStore();
		}
		return instance;
	}

	// Delete all entries from the table.
	public void clear() {
		if (guard != null) {
			// Clearing takes the same lock as reads and writes, so it cannot interleave with them
			// while the guard is set.
			synchronized (guard.getUpgradeContext()) {
				deleteAll(database);
			}
		} else {
			deleteAll(database);
		}

	}

	public final void deleteAll(SQLiteDatabase database) {
		database.delete("ServiceTimesData", null, null);
	}

	// Create the table if it does not exist yet.
	public void createTable(SQLiteDatabase database) {
		// The table declares no key, so writeServiceTimes alone keeps one row per UserType and ID
		// pair.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + "ServiceTimesData" + " ("
				+ "UserType" + " INTEGER, " + "ID" + " INTEGER, " + "Boundary" + " INTEGER, "
				+ "Value" + " INTEGER" + ");");
	}

	// Read all service times for the specified userType. If there's no data
	// return null.
	// Sorted by ID in increasing order.
	public List<ServiceTime> getServiceTimes(int userType) {
		if (guard != null) {
			List<ServiceTime> data = null;
			synchronized (guard.getUpgradeContext()) {
				data = queryServiceTimes(database, userType);
			}
			return data;
		}
		return queryServiceTimes(database, userType);
	}

	/**
	 * Returns a dense list indexed by ID, or null when the user type has no rows. For example,
	 * stored rows with IDs 2 and 5 give 23 entries, where only indexes 2 and 5 hold stored values.
	 */
	public final ArrayList<ServiceTime> queryServiceTimes(SQLiteDatabase database, int userType) {
		Cursor c = database.query("ServiceTimesData", null, "UserType = ?",
				new String[] { Integer.toString(userType) }, null, null, "ID ASC");
		ArrayList<ServiceTime> data = null;
		if (c != null && c.getCount() > 0) {
			data = new ArrayList<ServiceTime>();
			data.ensureCapacity(23);
			// Fill every slot with a placeholder entry whose value is -1
			for (int i = 0; i < 23; i++) {
				data.add(new ServiceTime(i, -1, 0));
			}
			// Each ID must lie in 0 to 22, or set throws. The ID ASC order does not affect the
			// result, because rows are placed by index.
			while (c.moveToNext()) {
				ServiceTime time = readEntry(c);
				// Replace the placeholder at the entry's ID
				data.set(time.getId(), time);
			}
		}
		if (c != null)
			c.close();
		return data;
	}

	/**
	 * Looks up the column indexes by name on every row, so the column order of the query does not
	 * matter.
	 */
	public final ServiceTime readEntry(Cursor c) {
		ServiceTime time = new ServiceTime(0, 0, 0);
		time.setId(c.getInt(c.getColumnIndex("ID")));
		time.setBoundary(c.getInt(c.getColumnIndex("Boundary")));
		time.setValue(c.getInt(c.getColumnIndex("Value")));
		return time;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void deleteByUserType(int userType) {
		if (guard != null) {
			synchronized (guard.getUpgradeContext()) {
				deleteRowsForUserType(database, userType);
			}
		} else {
			deleteRowsForUserType(database, userType);
		}
	}

	public final void deleteRowsForUserType(SQLiteDatabase database, int userType) {
		database.delete("ServiceTimesData", "UserType = ?",
				new String[] { Integer.toString(userType) });
	}

	public void dropTable() {
		dropTableOn(database);
	}

	public void dropTableOn(SQLiteDatabase database) {
		if (guard != null) {
			synchronized (guard.getUpgradeContext()) {
				executeDropTable(database);
			}
		} else {
			executeDropTable(database);
		}
	}

	public void executeDropTable(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS " + "ServiceTimesData");
	}

	public synchronized void setGuard(AppDatabaseHelper guard) {
		ServiceTimesStore.guard = guard;
	}

	public void saveServiceTimes(ServiceTimesData entry) {
		if (guard != null) {
			synchronized (guard.getUpgradeContext()) {
				writeServiceTimes(database, entry);
			}
		} else {
			writeServiceTimes(database, entry);
		}

	}

	public final void writeServiceTimes(SQLiteDatabase database, ServiceTimesData entry) {
		for (ServiceTime row : entry.getDataRows()) {
			// Skips rows with a negative ID or value, so placeholders read back with value -1 are
			// not written back.
			if (row.getId() >= 0 && row.getValue() >= 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("UserType", entry.getUserType());
				contentValues.put("ID", row.getId());
				contentValues.put("Boundary", row.getBoundary());
				contentValues.put("Value", row.getValue());
				// Works as an upsert: it updates the matching UserType and ID row first, and
				// inserts only when no row changed.
				if (database.update("ServiceTimesData", contentValues, "UserType = ? AND ID = ?",
						new String[] { Integer.toString(entry.getUserType()),
								Long.toString(row.getId()) }) == 0) {
					// didn't update anything so insert.
					database.insert("ServiceTimesData", null, contentValues);
				}
			}
		}
	}
}
