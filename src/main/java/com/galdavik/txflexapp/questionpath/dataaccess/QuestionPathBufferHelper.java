/*
 * Keeps three index-keyed value buffers, for ints, doubles and strings, in one SQLite database
 * named question_path_buffer, reached through a single shared helper. getInstance builds that
 * helper once from the application context; the database field it uses comes from
 * BaseSqliteHelper. Each load method reads one whole table into a sparse array keyed by buffer
 * index. Each update method upserts one row and each remove method deletes one by index.
 * createTables makes the three tables, and onMissingTable logs the reason and resets the database.
 */
package com.galdavik.txflexapp.questionpath.dataaccess;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.sqlite.BaseSqliteHelper;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class QuestionPathBufferHelper extends BaseSqliteHelper {

	/**
	 * The same three names as the nested classes' TABLE_NAME constants, returned by getTableNames.
	 */
	public static final String[] tableNames = new String[]{"IntegerBuffer", "DoubleBuffer", "StringBuffer"};
	/**
	 * Only ever holds a helper built from the application context, not from a caller's Activity or
	 * Service.
	 */
	@SuppressLint("StaticFieldLeak")
	public static QuestionPathBufferHelper instance = null;
	public static final Object lock = new Object();

	public QuestionPathBufferHelper(Context context) {
		super(context, "question_path_buffer", false, null, 1);
	}

	/**
	 * Both the method and the inner lock guard creation, so at most one helper is built. It takes
	 * the application context, so the context passed in is not kept.
	 */
	public static synchronized QuestionPathBufferHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null)
					instance = new QuestionPathBufferHelper(context.getApplicationContext());
			}
		}
		return instance;
	}

	@Override
	public void onMissingTable(String tag) {
		LogUtility.log("QuestionPathBufferDatabaseHelper", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "remaking the tables, reason: " + tag);
		resetDatabase();
	}

	public SparseArray<Double> loadDoubleBuffer() {
		SparseArray<Double> result = new SparseArray<>();
		Cursor cursor = null;
		try {
			// Every row is read; an empty table, or a null cursor, gives an empty array. The
			// primary key allows one row per index, so no put overwrites another. The cursor is
			// closed in finally, even if reading throws.
			cursor = database.query(DoubleBuffer.TABLE_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0)
				while (cursor.moveToNext())
					result.put(getInt(cursor, DoubleBuffer.BUFFER_INDEX), getDouble(cursor, DoubleBuffer.BUFFER_VALUE));
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	public SparseIntArray loadIntegerBuffer() {
		SparseIntArray result = new SparseIntArray();
		Cursor cursor = null;
		try {
			cursor = database.query(IntegerBuffer.TABLE_NAME, null, null, null, null, null, null);
			// Same pattern as the double buffer, but into SparseIntArray, which stores primitive
			// ints without boxing.
			if (cursor != null && cursor.getCount() > 0)
				while (cursor.moveToNext())
					result.put(getInt(cursor, IntegerBuffer.BUFFER_INDEX), getInt(cursor, IntegerBuffer.BUFFER_VALUE));
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	public SparseArray<String> loadStringBuffer() {
		SparseArray<String> result = new SparseArray<>();
		Cursor cursor = null;
		try {
			cursor = database.query(StringBuffer.TABLE_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0)
				while (cursor.moveToNext())
					result.put(getInt(cursor, StringBuffer.BUFFER_INDEX), getString(cursor, StringBuffer.BUFFER_VALUE));
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	public final int deleteRow(String tableName, int index) {
		// The IntegerBuffer column name serves all three tables because each names its key
		// BufferIndex. The key is unique, so the returned count is 0 or 1.
		return database.delete(tableName, IntegerBuffer.BUFFER_INDEX + " = ?", new String[]{String.valueOf(index)});
	}

	public void removeDoubleValue(int index) {
		Log.v("QuestionPathBufferDatabaseHelper", "removeFromDoubleBuffer for index '" + index + "': " + deleteRow(DoubleBuffer.TABLE_NAME, index));
	}

	public void removeIntegerValue(int index) {
		Log.v("QuestionPathBufferDatabaseHelper", "removeFromIntegerBuffer for index '" + index + "': " + deleteRow(IntegerBuffer.TABLE_NAME, index));
	}

	public void removeStringValue(int index) {
		Log.v("QuestionPathBufferDatabaseHelper", "removeFromStringBuffer for index '" + index + "': " + deleteRow(StringBuffer.TABLE_NAME, index));
	}

	public void updateDoubleValue(int index, double value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DoubleBuffer.BUFFER_INDEX, index);
		contentValues.put(DoubleBuffer.BUFFER_VALUE, value);

		// CONFLICT_REPLACE turns the insert into an upsert: updateDoubleValue(3, 1.5) followed by
		// updateDoubleValue(3, 2.0) leaves one row, 3 to 2.0. The logged result is the new row id,
		// or -1 on failure.
		Log.d("QuestionPathBufferDatabaseHelper", "updateDoubleBuffer for index '" + index + "' and value '" + value + "': "
				+ database.insertWithOnConflict(DoubleBuffer.TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE));
	}

	public void updateIntegerValue(int index, int value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(IntegerBuffer.BUFFER_INDEX, index);
		contentValues.put(IntegerBuffer.BUFFER_VALUE, value);

		// Same upsert as the double buffer, against the integer table.
		Log.d("QuestionPathBufferDatabaseHelper", "updateIntegerBuffer for index '" + index + "' and value '" + value + "': "
				+ database.insertWithOnConflict(IntegerBuffer.TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE));
	}

	public void updateStringValue(int index, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(StringBuffer.BUFFER_INDEX, index);
		contentValues.put(StringBuffer.BUFFER_VALUE, value);

		// Same upsert as the double buffer, against the string table.
		Log.d("QuestionPathBufferDatabaseHelper", "updateStringBuffer for index '" + index + "' and value '" + value + "': "
				+ database.insertWithOnConflict(StringBuffer.TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE));
	}

	@Override
	public String[] getTableNames() {
		return tableNames;
	}

	@Override
	public void createTables() {
		Log.d("QuestionPathBufferDatabaseHelper", "createTables");
		// Each statement uses IF NOT EXISTS, so running createTables again leaves existing tables
		// and rows as they are.
		database.execSQL(IntegerBuffer.createTableSt());
		database.execSQL(DoubleBuffer.createTableSt());
		database.execSQL(StringBuffer.createTableSt());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only logs; no tables are made here, since table creation is in createTables.
		Log.d("QuestionPathBufferDatabaseHelper", "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration runs here; the schema version passed to the base class is 1.
		Log.d("QuestionPathBufferDatabaseHelper", "onUpgrade: " + oldVersion + " -> " + newVersion);
	}

	private static class IntegerBuffer {
		private static final String TABLE_NAME = "IntegerBuffer";
		private static final String BUFFER_INDEX = "BufferIndex";
		private static final String BUFFER_VALUE = "BufferValue";

		private static String createTableSt() {
			// INTEGER PRIMARY KEY makes BufferIndex the rowid alias. ON CONFLICT REPLACE means any
			// insert with an existing index replaces that row.
			return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (" + BUFFER_INDEX + " INTEGER PRIMARY KEY ON CONFLICT REPLACE"
					+ ", " + BUFFER_VALUE + " INTEGER)";
		}
	}

	private static class DoubleBuffer {
		private static final String TABLE_NAME = "DoubleBuffer";
		private static final String BUFFER_INDEX = "BufferIndex";
		private static final String BUFFER_VALUE = "BufferValue";

		private static String createTableSt() {
			// Same key rules as the integer table, with a REAL value column for doubles.
			return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (" + BUFFER_INDEX + " INTEGER PRIMARY KEY ON CONFLICT REPLACE"
					+ ", " + BUFFER_VALUE + " REAL)";
		}
	}

	private static class StringBuffer {
		private static final String TABLE_NAME = "StringBuffer";
		private static final String BUFFER_INDEX = "BufferIndex";
		private static final String BUFFER_VALUE = "BufferValue";

		private static String createTableSt() {
			// Same key rules, with a VARCHAR column, which SQLite stores with TEXT affinity.
			return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (" + BUFFER_INDEX + " INTEGER PRIMARY KEY ON CONFLICT REPLACE"
					+ ", " + BUFFER_VALUE + " VARCHAR)";
		}
	}

}
