/*
 * Stores packets queued for Bluetooth devices in a single SQLite table, "Messages", and turns
 * stored rows back into typed packets. saveMessage flattens a Packet into one row and uses a
 * PacketVisitor to pick the numeric MessageType code and the ack-only columns.
 * getMessagesForTarget reads one target's rows and switches on that same code to build the
 * matching packet class. Each bulk remove first collects the UniqueIds that match a where clause
 * through queryUniqueIds, then deletes with the same clause and returns those ids. getInstance
 * hands out one shared instance built from the application context.
 */
package app.bluetooth.messages;

import app.callback.UniqueMessageIdCallbackRepository;
import app.messaging.Priority;
import app.sqlite.BaseSqliteHelper;

import net.ixvevel.AckPacket;
import net.ixvevel.AlivePacket;
import net.ixvevel.LoggingPacket;
import net.ixvevel.Packet;
import net.ixvevel.PacketVisitor;
import net.ixvevel.ResponsePacket;
import net.ixvevel.TextPacket;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public final class BluetoothMessageDatabase extends BaseSqliteHelper {

	/**
	 * Returned from getTableNames; names the one table that createTables builds.
	 */
	public final static String[] tableNames = new String[] { "Messages" };
	private final static String tag = "BluetoothMessageDatabaseHelper";
	
	/**
	 * Holds the application context taken in getInstance rather than the caller's context, so the
	 * shared helper does not keep a shorter-lived context alive.
	 */
	@SuppressLint("StaticFieldLeak")
	public static BluetoothMessageDatabase instance = null;
	public static final Object instanceLock = new Object();
	/**
	 * The first null check skips locking once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each building a helper.
	 */
	public static BluetoothMessageDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new BluetoothMessageDatabase(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	public BluetoothMessageDatabase(Context context) {
		// Schema version 5 is the value that onUpgrade compares oldVersion against.
		super(context, "BluetoothMessages", false, null, 5);
	}

	@Override
	public void onMissingTable(String tableName) {
		LogUtility.log(tag, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Remaking the tables, reason: " + tableName);
		resetDatabase();
	}

	public void describeTable(StringBuilder sb) {
		String tableName = "Messages";
		sb.append("Table: ");
		sb.append(tableName);
		sb.append("\n");
		// Appends a "Table: Messages" header line before the default export of that table.
		exportTableDefault(sb, tableName);
	}

	public int getMessageCount() {
		Cursor cursor = null;

		try {
			cursor = database.query("Messages", new String[]{"UniqueId"}, null, null, null, null, null);
			// Only the UniqueId column is fetched, and the row count is the answer. A null cursor
			// counts as 0.
			return cursor == null ? 0 : cursor.getCount();
		} finally {
			closeCursor(cursor);
		}
	}
	/**
	 * A null or empty target returns an empty list without querying. Any exception while reading
	 * is logged, and the packets built before it are still returned.
	 */
	public List<Packet> getMessagesForTarget(final String macAddress) {
		List<Packet> result = new ArrayList<>();
		if (macAddress == null || macAddress.isEmpty()) {
			return result;
		}
		SQLiteCursor cursor = null;
		try {
			// Id is AUTOINCREMENT, so rows come back in the order they were inserted.
			String sql = "SELECT * FROM Messages WHERE TargetMacAddress = ? ORDER BY Id";
			cursor = (SQLiteCursor)this.getReadableDatabase().rawQuery(sql, new String[] { macAddress });
			if (hasRows(cursor)) {
				Gson gson = new Gson();
				String uniqueId;
				String source;
				int transferId;
				MessageType type;
				Packet message;
				BigInteger callbackId;
				int functionId;
				String args;
				Object[] functionArgs;
				while(cursor.moveToNext()) {
					// SparseArray.get yields null for a code with no MessageType. Switching on
					// that null throws, which lands in the catch below and ends the loop.
					type = MessageType.fromValue(getInt(cursor, "Type"));
					uniqueId = getString(cursor, "UniqueId");
					transferId = getInt(cursor, "TransferId");
					message = null;
					switch (type) {
						case ALIVE:
							message = new AlivePacket(uniqueId, transferId);
							break;
						case ACK: {
							// Slice and TotalSlices are written only for ack rows, and both are
							// read back as shorts.
							short slice = getShort(cursor, "Slice");
							short totalSlices = getShort(cursor, "TotalSlices");
							message = new AckPacket(uniqueId, transferId, slice, totalSlices);
						}break;
						case DATA:{
							Priority priority = Priority.fromValue(getInt(cursor, "Priority"));
							// CallbackId is stored as the decimal text of a BigInteger, so it
							// parses straight back.
							callbackId = new BigInteger(getString(cursor, "CallbackId"));
							functionId = getInt(cursor, "CallbackFunctionId");
							args = getString(cursor, "CallbackArgs");
							functionArgs = null;
							// Args are decoded only when a function id was kept, mirroring
							// saveMessage, which writes 0 and null otherwise. Gson turns JSON
							// numbers inside an Object[] into Double values.
							if (functionId != 0 && args != null) {
								functionArgs = gson.fromJson(args, Object[].class);
							}
							source = getString(cursor, "Source");
							message = new ResponsePacket(uniqueId, transferId, priority, callbackId, functionId, functionArgs, source);
						}break;
						case REPLY_DATA: {
							callbackId = new BigInteger(getString(cursor, "CallbackId"));
							functionId = getInt(cursor, "CallbackFunctionId");
							args = getString(cursor, "CallbackArgs");
							functionArgs = null;
							if (functionId != 0 && args != null) {
								functionArgs = gson.fromJson(args, Object[].class);
							}
							source = getString(cursor, "Source");
							message = new TextPacket(uniqueId, transferId, callbackId, functionId, functionArgs, source);
						}break;
						case LOG: {
							// LOG rows are rebuilt without Priority or Source, although both
							// columns are written for every row.
							callbackId = new BigInteger(getString(cursor, "CallbackId"));
							functionId = getInt(cursor, "CallbackFunctionId");
							args = getString(cursor, "CallbackArgs");
							functionArgs = null;
							if (functionId != 0 && args != null) {
								functionArgs = gson.fromJson(args, Object[].class);
							}
							message = new LoggingPacket(uniqueId, transferId, callbackId, functionId, functionArgs);
						}break;
					}
					if(message != null) {
						result.add(message);
					}
				}
			}
		} catch (Exception ex) {
			LogUtility.logException(tag, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "GetMessages for target MacAddress has an unhandled exception", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * TransferId is filled from getType() and CallbackId from getValue(). The remaining columns
	 * follow the callback rule below.
	 */
	public void saveMessage(final Packet message, final String targetMacAddress) {
		ContentValues values = new ContentValues();
		// Generic fields
		values.put("UniqueId", message.getUuid());
		values.put("TransferId", message.getType());
		values.put("CallbackId", message.getValue().toString());
		// Callback related fields
		if (message.getValue() == BigInteger.ZERO || message.getCode() == 0 || !UniqueMessageIdCallbackRepository.isSupportedFunctionCode(message.getCode())) {
			// Args are still logged here, even though they are not stored.
			if(message.getArgs() != null) {
				String argString = new Gson().toJson(message.getArgs());
				LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.BT_MESSAGE,"Saving callback function - function id: " + UniqueMessageIdCallbackRepository.getFunctionCodeName(message.getCode()) + " - arg length: " + argString.length() + " - args: " + argString);
			}
			values.put("CallbackFunctionId", 0);
			values.put("CallbackArgs", (String)null);
		}else {
			String argString = new Gson().toJson(message.getArgs());
			LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.BT_MESSAGE,"Saving callback function - function id: " + UniqueMessageIdCallbackRepository.getFunctionCodeName(message.getCode()) + " - arg length: " + argString.length() + " - args: " + argString);
			values.put("CallbackFunctionId", message.getCode());
			values.put("CallbackArgs", argString);
		}
		values.put("Priority", message.getPriority().getValue());
		values.put("Source", message.getName());
		// CreationTime is epoch milliseconds taken at save time.
		long time = System.currentTimeMillis();
		values.put("CreationTime", time);
		values.put("TargetMacAddress", targetMacAddress);

		// Determine message type
		message.accept(new PacketVisitor(){
			@Override
			public void visitLogging(LoggingPacket message) {
				values.put("Type", MessageType.LOG.getValue());
			}
			@Override
			public void visitAck(AckPacket message) {
				// Type
				values.put("Type", MessageType.ACK.getValue());
				// AckPacket only fields
				values.put("Slice", message.getMajor());
				values.put("TotalSlices", message.getMinor());
			}
			@Override
			public void visitAlive(AlivePacket message) {
				values.put("Type", MessageType.ALIVE.getValue());
			}
			@Override
			public void visitText(TextPacket message) {
				values.put("Type", MessageType.REPLY_DATA.getValue());
			}
			@Override
			public void visitResponse(ResponsePacket data) {
				// Type
				values.put("Type", MessageType.DATA.getValue());
			}
		});

		database.insert("Messages", null, values);
	}
	public void removeMessage(final String uniqueId) {
		// UniqueId has no unique constraint, so every row with that id is deleted. The log line is
		// written only if at least one row went.
		if (database.delete("Messages", "UniqueId = ?", new String[] { uniqueId }) > 0) {
			Log.v(tag,"Removed message with unique id: " + uniqueId);
		}
	}

	/**
	 * A null selectClause matches every row. If nothing matches, the result is an empty list.
	 */
	public final List<String> queryUniqueIds(String selectClause, String[] selectArgs) {
		Cursor cursor = null;
		List<String> result = new ArrayList<>();
		try {
			cursor = database.query("Messages", new String[]{"UniqueId"}, selectClause, selectArgs, null, null, null);
			if (hasRows(cursor)) {
				String uid;
				while (cursor.moveToNext()) {
					uid = getString(cursor, "UniqueId");
					result.add(uid);
				}
			}
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	public List<String> removeMessagesNotForTarget(final String macAddress) {
		String[] whereClauseArgs = new String[] { macAddress };
		// The ids must be read before the delete, because the rows no longer exist afterwards. In
		// SQL, rows whose TargetMacAddress is NULL match neither "<>" nor "=".
		List<String> result = queryUniqueIds("TargetMacAddress <> ?", whereClauseArgs);
		int count = database.delete("Messages", "TargetMacAddress <> ?", whereClauseArgs);
		if (count > 0) {
			Log.v(tag,"Removed " + count + " messages for devices not matching current target device: " + macAddress);
		}
		return result;
	}
	public List<String> removeMessagesForTarget(final String macAddress) {
		String[] whereClauseArgs = new String[] { macAddress };
		List<String> result = queryUniqueIds("TargetMacAddress = ?", whereClauseArgs);
		int count = database.delete("Messages", "TargetMacAddress = ?", whereClauseArgs);
		if (count > 0) {
			Log.v(tag,"Removed " + count + " messages for target device: " + macAddress);
		}
		return result;
	}
	/**
	 * If messageName is given, macAddress is ignored and rows with that Source are removed for
	 * every target. Otherwise only this target's rows whose Source is in the fixed list are
	 * removed. The log line names macAddress in both cases.
	 */
	public List<String> removeMessagesForSource(String macAddress, String messageName) {
		String whereClause;
		String[] whereClauseArgs;
		if (messageName != null && !messageName.isEmpty()) {
			whereClause = "Source = ?";
			whereClauseArgs = new String[] { messageName };
		}
		else {
			whereClauseArgs = new String[] { macAddress };
			whereClause = "TargetMacAddress = ? AND Source IN ('Diagnostics', 'Identification', 'InstructionsetVersion', 'Settings', 'SensorConfiguration', 'TrailersPushRequest', 'PlanningRequest', 'ALIVE', 'POISSON')";
		}
		List<String> result = queryUniqueIds(whereClause, whereClauseArgs);
		int count = database.delete("Messages", whereClause, whereClauseArgs);
		if (count > 0) {
			Log.v(tag,"Removed " + count + " messages for target device: " + macAddress);
		}
		return result;
	}
	@Override
	public String[] getTableNames() {
		return tableNames;
	}

	@Override
	public void createTables() {
		// Create all needed tables
		database.execSQL("CREATE TABLE IF NOT EXISTS Messages (Id INTEGER PRIMARY KEY AUTOINCREMENT, UniqueId VARCHAR, Type INTEGER, TransferId INTEGER, CallbackId VARCHAR, CallbackFunctionId INTEGER, CallbackArgs VARCHAR, Priority INTEGER, Slice INTEGER, TotalSlices INTEGER, Source VARCHAR, CreationTime INTEGER, TargetMacAddress VARCHAR);");
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) { }
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(tag, "onUpgrade: " + oldVersion + " -> " + newVersion);
		if(oldVersion < 5) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE Messages ADD COLUMN CallbackFunctionId INTEGER;");
				db.execSQL("ALTER TABLE Messages ADD COLUMN CallbackArgs VARCHAR;");
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtility.logException(tag, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "Exception while upgrading bluetooth message database to version 5.", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * The value of each constant is what the Type column stores. The lookup table maps a stored
	 * value back to its constant.
	 */
	public enum MessageType {
		ACK ( 0x1 ),
		ALIVE ( 0x2 ),
		DATA ( 0x3 ),
		REPLY_DATA ( 0x4 ),
		LOG ( 0x5 );
		public final int value;
		public final static SparseArray<MessageType> lookup = new SparseArray<>();
		static { for (MessageType v : values())
			lookup.put(v.getValue(), v); }
		MessageType(final int value) { this.value = value; }
		/**
		 * Returns a fresh array on each call.
		 */
		public static MessageType[] getAll() { return new MessageType[] { ACK, ALIVE, DATA, REPLY_DATA, LOG }; }
		public static MessageType fromValue(final int value) { return lookup.get(value); }
		public int getValue() { return value; }
	}

}
