/*
 * Saves sensor groups as one Sensor row per id, with the group's name stored in the DateTime
 * column, plus one Sensor_Values row for each key/value item. saveSensor updates or inserts the
 * header row and then replaces the full value list. getSensor reads both tables back into an
 * ItemGroup. All reads and writes lock on lock, which setManager copies from the manager's upgrade
 * context, so setManager with a non-null helper must run before them.
 */
package app.database;

import database.AppDatabaseHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import app.sampling.ItemGroup;
import app.sampling.KeyValue;

import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;

public class SensorDatabase {
	public AppDatabaseHelper manager = null;
	public SQLiteDatabase database = null;

	/**
	 * Set only by setManager. It is shared with the other database classes through the manager's
	 * upgrade context.
	 */
	public Object lock = null;
    public static SensorDatabase instance = null;

	public synchronized static SensorDatabase getInstance() {
		if (instance == null) {
            instance = new SensorDatabase();
		}
		return instance;
	}

	public void createTables(SQLiteDatabase db) {
		final String SENSOR_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Sensor (Sensor_Id BIGINT, DateTime VARCHAR);";
		db.execSQL(SENSOR_CREATE_TABLE);
		final String SENSOR_VALUES_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Sensor_Values (Sensor_Id BIGINT, Name VARCHAR, Value INTEGER);";
		db.execSQL(SENSOR_VALUES_CREATE_TABLE);
	}

	/**
	 * Returns the key/value items stored for the id, or an empty list when there are none.
	 */
	public final ArrayList<KeyValue> getSensorValues(long id) {
		synchronized (lock) {
			ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();

			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("Sensor_Values");
			queryBuilder.appendWhere("Sensor_Id = '" + id + "'");
			Cursor c = queryBuilder.query(database, null, null, null, null, null, "Sensor_Id ASC");
			if (c != null && c.getCount() > 0) {

				while (c.moveToNext()) {
					KeyValue keyValue = new KeyValue();
					keyValue.setKey(c.getString(c.getColumnIndex("Name")));
					// Value is read with getString, so an INTEGER column arrives as its text form.
					keyValue.setValue(c.getString(c.getColumnIndex("Value")));

                    Log.d("DatabaseHelperSensor", "Data-  Name: " + keyValue.getKey() + " Value: " + keyValue.getValue());
					keyValues.add(keyValue);
				}
			}

			if (c != null) {
				c.close();
			}
			return keyValues;
		}
	}

	/**
	 * When no row matches, it returns a fresh ItemGroup with none of its fields set from the
	 * table.
	 */
	public ItemGroup getSensor(long id) {
		synchronized (lock) {
			ItemGroup sensor = new ItemGroup();

			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("Sensor");
			queryBuilder.appendWhere("Sensor_Id = '" + id + "'");
			Cursor c = queryBuilder.query(database, null, null, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				sensor.setId(c.getLong(c.getColumnIndex("Sensor_Id")));
				sensor.setName(c.getString(c.getColumnIndex("DateTime")));
				// This call takes lock again on the same thread. Java monitors are reentrant, so
				// the call does not block.
				ArrayList<KeyValue> keyValues = getSensorValues(id);
				sensor.setItems(keyValues);
			}

			if (c != null) {
				c.close();
			}
			return sensor;
		}

	}

	/**
	 * Sets the database connection of this class
	 * 
	 * @param db
	 *            A SQLite connection
	 */
	public void setDatabase(SQLiteDatabase db) {
		if (database == null) {
			database = db;
		}
	}

    /**
     * Stores the group under its id. The whole save, including the nested delete and insert calls,
     * runs under lock.
     */
    public void saveSensor(ItemGroup sensor) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("Sensor_Id", sensor.getId());
            values.put("DateTime", sensor.getName());

            // update returns the number of rows changed, and 0 means no Sensor row had this id
            // yet.
            int update = database.update("Sensor", values, "Sensor_Id=?", new String[]{"" + sensor.getId()});

            // if not updated then insert it new
            if (update == 0) {
                database.insert("Sensor", null, values);
            }

            // Delete old keyValues
            deleteValues(sensor.getId());

            // Add new keyValues
            for (KeyValue keyValue : sensor.getItems()) {
                insertValue(keyValue, sensor.getId());
            }
        }
    }

    public final void deleteValues(long id) {
                synchronized (lock) {
                    database.delete("Sensor_Values", "Sensor_Id=?", new String[]{"" + id});
                }
    }

    public final void insertValue(KeyValue keyValue, long keySensor) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("Sensor_Id", keySensor);
            values.put("Name", keyValue.getKey());
            values.put("Value", keyValue.getValue());
            database.insert("Sensor_Values", null, values);
        }
    }

    /**
     * A null mgr clears the manager but leaves lock unchanged.
     */
    public void setManager(AppDatabaseHelper mgr) {
        manager = mgr;
        if (mgr != null) {
            lock = manager.getUpgradeContext();
        }
    }

    public void resetTables() {
        recreateTables(database);
    }

    /**
     * Locks on the manager's upgrade context when a manager is set, and runs without a lock
     * otherwise.
     */
    public void recreateTables(SQLiteDatabase db) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                dropAndCreateTables(db);
            }
        } else {
			dropAndCreateTables(db);
		}
    }

    public void dropAndCreateTables(SQLiteDatabase db) {
        // Drops both tables and all their rows before createTables rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS Sensor");
        db.execSQL("DROP TABLE IF EXISTS Sensor_Values");
        createTables(db);
    }

}
