/*
 * Stores text messages, addressees and message-to-addressee links in three SQLite tables, and
 * turns cursor rows back into TextMessage and Addressee objects. Most public methods read the
 * static lockOwner once. When it is set, they run a matching write or query helper inside a lock
 * on its upgrade context; otherwise they run the helper unlocked. A message is matched by its
 * ObcMsgId or its ServerMsgId, and both methods treat 0 and -1 as a missing id. The database must
 * be handed in through initialize before any query, and that call also starts a background thread
 * that trims old rows every two days.
 */
package app.database;

import database.AppDatabaseHelper;

import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;
import app.util.TimeUtility;
import app.control.LanguageRegistry;
import app.model.enums.MailboxType;
import app.textmessage.MessageStatus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.dto.Addressee;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageDatabase {
	/**
	 * Created lazily by getInstance and static, so one object serves every caller.
	 */
	public static TextMessageDatabase instance;

	/**
	 * Set once by initialize; every query and write uses it, so it must be set before any of them
	 * runs.
	 */
	public SQLiteDatabase database = null;
	/**
	 * Static, so one lock owner serves all instances; while it is null, the wrappers run their
	 * helpers without locking.
	 */
	public static AppDatabaseHelper lockOwner;

	/**
	 * synchronized keeps two threads from each creating an instance on the first call.
	 */
	public static synchronized TextMessageDatabase getInstance() {
		if (instance == null) {
			instance = new TextMessageDatabase();
		}
		return instance;
	}

	/**
	 * Column list shared by every message query, so readMessage finds each column it reads.
	 */
	public final String[] getMessageColumns() {
		return new String[]{"ObcMsgId", "ServerMsgId", "MsgTransferId", "Type", "Status", "Personal", "Time", "Text",
				"StatusUpdateTime", "Priority", "ValidUntil"};
	}

	/**
	 * Reads the current cursor row into a TextMessage, and the stored StatusUpdateTime becomes the
	 * treated time. If the text carries a known three-letter tag in square brackets, every
	 * bracketed three-letter token is stripped from the text and the first known tag becomes the
	 * message language. For example, "[abc]Hello" with abc known gives the text "Hello" and the
	 * language "abc".
	 */
	public final TextMessage readMessage(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex("ObcMsgId"));
		long serverId = cursor.getLong(cursor.getColumnIndex("ServerMsgId"));
		long messageTransferId = cursor.getLong(cursor.getColumnIndex("MsgTransferId"));
		long mailboxType = cursor.getLong(cursor.getColumnIndex("Type"));
		MessageStatus status = MessageStatus.fromLabel(cursor.getString(cursor.getColumnIndex("Status")));
		long personal = cursor.getLong(cursor.getColumnIndex("Personal"));
		long time = cursor.getLong(cursor.getColumnIndex("Time"));
		long priority = cursor.getLong(cursor.getColumnIndex("Priority"));
		String text = cursor.getString(cursor.getColumnIndex("Text"));
		long statusUpdateTime = cursor.getLong(cursor.getColumnIndex("StatusUpdateTime"));

		String language = detectLanguageTag(text);
		if (!language.isEmpty()) {
			// Strips all matching tokens, including ones the registry did not recognise.
			text = text.replaceAll("\\[[a-zA-Z]{3}\\]", "");
		}

		long validUntil = cursor.getLong(cursor.getColumnIndex("ValidUntil"));

		TextMessage msg = new TextMessage(id, serverId, messageTransferId, mailboxType,
				new TextMessageFields(status, personal, time, text, priority), validUntil);
		msg.setTreatedTime(statusUpdateTime);

		if (!language.isEmpty()) {
			msg.setLanguage(language);
		}

		return msg;
	}

	/**
	 * Returns the first row whose local or server id equals id, or null if none matches; runs
	 * without taking the lock.
	 */
	public TextMessage findMessage(long id) {
		String[] columns = getMessageColumns();
		String[] params = {String.valueOf(id), String.valueOf(id)};
		TextMessage msg = null;
		Cursor cursor = null;

		try {
			cursor = database.query("TextMessages", columns, "ObcMsgId = ? or ServerMsgId = ?", params, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				msg = readMessage(cursor);
			}
		} finally {
			if (cursor != null) cursor.close();
		}

		return msg;
	}

	/**
	 * Unlike the other wrappers, this one queries only when a lock owner is set; with none set it
	 * returns an empty list.
	 */
	public List<TextMessage> getMessagesByType(MailboxType type) {
		List<TextMessage> result = new ArrayList<>();

		// The field is read once into a local, so the null check and the lock use the same object
		// even if setLockOwner runs meanwhile.
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				result = queryMessagesByType(type);
			}
		}

		return result;
	}

	public List<TextMessage> searchMessages(String query) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				return queryMessagesContaining(query);
			}
		}
		return queryMessagesContaining(query);
	}

	/**
	 * Returns messages whose Type column equals the enum's ordinal, newest Time first, or an empty
	 * list when none match.
	 */
	public final List<TextMessage> queryMessagesByType(MailboxType type) {
		ArrayList<TextMessage> list = new ArrayList<>();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("TextMessages");

		String[] columns = getMessageColumns();
		builder.appendWhere("Type = " + type.ordinal());

		Cursor cursor = null;
		try {
			cursor = builder.query(database, columns, null, null, null, null, "Time DESC", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					list.add(readMessage(cursor));
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}

		return list;
	}

	/**
	 * An empty query adds no filter, so every message is returned, newest first. Otherwise it
	 * returns rows whose Text contains the query anywhere, with the pattern quoted by
	 * sqlEscapeString before it goes into the SQL.
	 */
	public final List<TextMessage> queryMessagesContaining(String query) {
		ArrayList<TextMessage> list = new ArrayList<>();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("TextMessages");

		String[] columns = getMessageColumns();

		if (!query.isEmpty()) {
			builder.appendWhere("Text LIKE " + DatabaseUtils.sqlEscapeString("%" + query + "%"));
		}

		Cursor cursor = null;
		try {
			cursor = builder.query(database, columns, null, null, null, null, "Time DESC", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					list.add(readMessage(cursor));
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	/**
	 * Only the first database passed in is kept; repeated calls return early and start no further
	 * cleanup thread.
	 */
	public void initialize(SQLiteDatabase db) {
		if (database != null) return;
		database = db;
		// Cleanup runs off the calling thread because cleanupLoop sleeps for long periods between
		// passes.
		new Thread(this::runCleanup).start();
	}

	public void saveAddressee(Addressee addressee) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				writeAddressee(addressee);
				return;
			}
		}
		writeAddressee(addressee);
	}

	/**
	 * Deleting any row with the same ContactId before inserting keeps at most one row per contact,
	 * so saving an existing addressee replaces its name.
	 */
	public final void writeAddressee(Addressee addressee) {
		database.delete("Addressees", "ContactId = ?", new String[]{String.valueOf(addressee.getId())});
		ContentValues values = new ContentValues();
		values.put("ContactId", addressee.getId());
		values.put("Name", addressee.getName());
		database.insert("Addressees", null, values);
	}

	public void saveMessage(TextMessage message) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				writeMessage(message);
				return;
			}
		}
		writeMessage(message);
	}

	/**
	 * Replaces the stored row for message. The previous StatusUpdateTime is read before the delete
	 * so it survives the rewrite, and then a fresh row is inserted. An ObcMsgId of 0 or -1 means
	 * there is no local id, so the row is matched by ServerMsgId instead.
	 */
	public final void writeMessage(TextMessage message) {
		long statusTime = 0;

		if (message.getObcMsgId() == -1 || message.getObcMsgId() == 0) {
			statusTime = getStatusUpdateTime(message, "ServerMsgId");
			database.delete("TextMessages", "ServerMsgId = ?", new String[]{String.valueOf(message.getServerMsgId())});
		} else {
			statusTime = getStatusUpdateTime(message, "ObcMsgId");
			database.delete("TextMessages", "ObcMsgId = ?", new String[]{String.valueOf(message.getObcMsgId())});
		}

		// A SENT message with no treated time gets the current synced time instead of the
		// preserved one.
		if ((message.getStatus() == MessageStatus.SENT) && (message.getTreatedTime() == 0)) {
			statusTime = TimeUtility.getSecondsSince2000Synced();
		}
		// A DELETED message is only removed: its old row is gone after the delete above, and no
		// new row is inserted.
		if (message.getStatus() != MessageStatus.DELETED) {
			ContentValues values = new ContentValues();
			values.put("ObcMsgId", message.getObcMsgId());
			values.put("ServerMsgId", message.getServerMsgId());
			values.put("MsgTransferId", message.getMsgRelatedId());
			values.put("Type", message.getType());
			values.put("Status", message.getStatus().getLabel());
			values.put("Personal", message.getPersonal());
			values.put("Time", message.getTime());
			values.put("Text", message.getText());
			values.put("StatusUpdateTime", statusTime);
			values.put("Priority", message.getPriority());
			values.put("ValidUntil", message.getValidUntil());

			long insertedRowId = this.database.insert("TextMessages", null, values);
			Log.v("DatabaseHelperTextMessage", "Inserted text message, id=" + insertedRowId);
		}
	}

	/**
	 * Prefixes the thread name so the cleanup thread can be told apart, then loops until the
	 * thread is interrupted.
	 */
	public final void runCleanup() {
		String originalThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("TextMessageCleanup_" + originalThreadName);
		cleanupLoop();
	}

	/**
	 * Removes every message row but leaves links and addressees in place; runs without the lock.
	 */
	public void deleteAllMessages() {
		database.delete("TextMessages", null, null);
	}

	public void resetDatabase() {
		recreateTables(database);
	}

	public void recreateTables(SQLiteDatabase database) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				doRecreateTables(database);
			}
		} else {
			doRecreateTables(database);
		}
	}

	/**
	 * Drops all three tables and creates them empty again, so every message, addressee and link is
	 * lost. The DROP statements must come first, because the CREATE statements use IF NOT EXISTS
	 * and would otherwise keep the old tables.
	 */
	public final void doRecreateTables(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS TextMessages");
		database.execSQL("DROP TABLE IF EXISTS Addressees");
		database.execSQL("DROP TABLE IF EXISTS MessageAddressees");
		database.execSQL("CREATE TABLE IF NOT EXISTS TextMessages (ObcMsgId BIGINT, ServerMsgId BIGINT, MsgTransferId BIGINT, Type TINYINT, Status VARCHAR, Personal TINYINT, Time BIGINT, StatusUpdateTime BIGINT DEFAULT 0, ValidUntil BIGINT DEFAULT 0, Text VARCHAR, Priority TINYINTSyncServer VARCHAR DEFAULT 'NOT_SENT', StatusSyncServer INTEGER DEFAULT 0);");
		database.execSQL("CREATE TABLE IF NOT EXISTS Addressees (ContactId BIGINT, Name VARCHAR);");
		database.execSQL("CREATE TABLE IF NOT EXISTS MessageAddressees (ContactId BIGINT, ObcMsgId BIGINT, ServerMsgId BIGINT);");
	}

	/**
	 * An instance method that sets the static field; it is synchronized on this instance.
	 */
	public synchronized void setLockOwner(AppDatabaseHelper lockOwner) {
		TextMessageDatabase.lockOwner = lockOwner;
	}

	public void updateServerId(TextMessage message) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				writeServerId(message);
				return;
			}
		}
		writeServerId(message);
	}

	/**
	 * Stores the server-assigned id on the row found by its local ObcMsgId.
	 */
	public final void writeServerId(TextMessage message) {
		ContentValues values = new ContentValues();
		values.put("ServerMsgId", message.getServerMsgId());
		this.database.update("TextMessages", values, "ObcMsgId = ?",
				new String[]{String.valueOf(message.getObcMsgId())});
	}

	public void updateStatus(TextMessage message) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				writeStatus(message);
				return;
			}
		}
		writeStatus(message);
	}

	/**
	 * Updates the status, the personal flag and StatusUpdateTime (set to now) in place. The server
	 * id is used when it is valid; with ServerMsgId 0 or -1, the row is matched by ObcMsgId.
	 */
	public final void writeStatus(TextMessage message) {
		ContentValues values = new ContentValues();
		values.put("Status", message.getStatus().getLabel());
		values.put("StatusUpdateTime", TimeUtility.getSecondsSince2000Synced());
		values.put("Personal", message.getPersonal());

		if ((message.getServerMsgId() == 0L) || (message.getServerMsgId() == -1L)) {
			database.update("TextMessages", values, "ObcMsgId = ?",
					new String[]{String.valueOf(message.getObcMsgId())});
		} else {
			database.update("TextMessages", values, "ServerMsgId = ?",
					new String[]{String.valueOf(message.getServerMsgId())});
		}
	}

	public void linkAddresseeToMessage(long contactId, long obcMsgId, long serverMsgId) {
		AppDatabaseHelper lock = lockOwner;

		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				writeAddresseeLink(contactId, obcMsgId, serverMsgId);
				return;
			}
		}

		writeAddresseeLink(contactId, obcMsgId, serverMsgId);
	}

	/**
	 * Removes the link rows for each valid id before inserting, so a message keeps at most one
	 * link. Ids of 0 or -1 count as missing and delete nothing, and a contactId of 0 or -1 only
	 * clears the old link. For example, (5, 0, 77) deletes links with ServerMsgId 77 and inserts
	 * the row (5, 0, 77).
	 */
	public final void writeAddresseeLink(long contactId, long obcMsgId, long serverMsgId) {
		if (-1L != serverMsgId && 0L != serverMsgId) {
			database.delete("MessageAddressees", "ServerMsgId = ?", new String[]{String.valueOf(serverMsgId)});
		}

		if (-1L != obcMsgId && 0L != obcMsgId) {
			database.delete("MessageAddressees", "ObcMsgId = ?", new String[]{String.valueOf(obcMsgId)});
		}

		if (contactId != 0L && contactId != -1L) {
			ContentValues values = new ContentValues();
			values.put("ContactId", contactId);
			values.put("ObcMsgId", obcMsgId);
			values.put("ServerMsgId", serverMsgId);
			database.insert("MessageAddressees", null, values);
		}
	}

	public void recreateAddresseeTable() {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				rebuildAddresseeTable();
				return;
			}
		}

		rebuildAddresseeTable();
	}

	/**
	 * Empties the addressee table while keeping messages and links; the next trim removes links to
	 * the contacts that are now missing.
	 */
	public final void rebuildAddresseeTable() {
		this.database.execSQL("DROP TABLE IF EXISTS Addressees");
		this.database.execSQL("CREATE TABLE IF NOT EXISTS Addressees (ContactId BIGINT, Name VARCHAR);");
	}

	public void purgeOldMessages() {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				doPurgeOldMessages();
				return;
			}
		}
		doPurgeOldMessages();
	}

	/**
	 * Deletes every message whose status is not CREATED, plus CREATED ones whose Time is more than
	 * 172800 seconds (two days) before now. For example, with now at 1,000,000, a CREATED row at
	 * Time 800,000 is deleted and one at 900,000 is kept. All link rows are then dropped by
	 * recreating MessageAddressees.
	 */
	public final void doPurgeOldMessages() {
		long twoDaysAgo = TimeUtility.getSecondsSince2000Synced() - 172800L;
		database.delete("TextMessages", "Status <> 'CREATED' OR  Time < ?", new String[]{String.valueOf(twoDaysAgo)});
		database.execSQL("DROP TABLE IF EXISTS MessageAddressees");
		database.execSQL("CREATE TABLE IF NOT EXISTS MessageAddressees (ContactId BIGINT, ObcMsgId BIGINT, ServerMsgId BIGINT);");
	}

	public void trimMessages() {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				doTrimMessages();
				return;
			}
		}
		doTrimMessages();
	}

	/**
	 * Each of types 0 and 2 is kept to its newest 100 rows. For example, with 130 type-0 rows, the
	 * 30 oldest rows are deleted.
	 */
	public final void doTrimMessages() {
		// Counting first supplies the LIMIT for the sub-select, which picks the oldest rows by
		// Time.
		long type0Count = DatabaseUtils.queryNumEntries(database, "TextMessages", "Type = 0", null);
		if (type0Count > 100L) {
			database.execSQL("DELETE FROM TextMessages WHERE rowid in(SELECT rowid FROM TextMessages WHERE Type = 0 ORDER BY Time ASC LIMIT " + (type0Count - 100L) + ")");
		}

		long type2Count = DatabaseUtils.queryNumEntries(database, "TextMessages", "Type = 2", null);
		if (type2Count > 100L) {
			database.execSQL("DELETE FROM TextMessages WHERE rowid in(SELECT rowid FROM TextMessages WHERE Type = 2 ORDER BY Time ASC LIMIT " + (type2Count - 100L) + ")");
		}

		// Drops a link only when neither its ObcMsgId nor its ServerMsgId matches a stored
		// message. Ids 0 and -1 are left out of both sub-selects, so they never count as a match.
		this.database.execSQL("DELETE FROM MessageAddressees WHERE ObcMsgId NOT IN (SELECT ObcMsgId FROM TextMessages WHERE ObcMsgId != 0 AND ObcMsgId != -1) AND " +
				"ServerMsgId NOT IN (SELECT ServerMsgId FROM TextMessages WHERE ServerMsgId != 0 AND ServerMsgId != -1)");
		// Then drops links whose contact no longer exists in Addressees.
		this.database.execSQL("DELETE FROM MessageAddressees WHERE ContactId NOT IN (SELECT ContactId FROM Addressees)");
	}

	/**
	 * Trims once, then sleeps 172800000 ms (48 hours). Setting the interrupt flag again in the
	 * catch lets the loop condition see it, which ends the thread.
	 */
	public final void cleanupLoop() {
		while (!Thread.currentThread().isInterrupted()) {
			trimMessages();
			try {
				Thread.sleep(172800000L);
			} catch (InterruptedException e) {
				Log.e("DatabaseHelperTextMessage", "Sleep interrupted", e);
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Unlike doRecreateTables, keeps existing tables and their rows and only creates the missing
	 * ones; runs without the lock.
	 */
	public void createTables(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS TextMessages (ObcMsgId BIGINT, ServerMsgId BIGINT, MsgTransferId BIGINT, Type TINYINT, Status VARCHAR, Personal TINYINT, Time BIGINT, StatusUpdateTime BIGINT DEFAULT 0, ValidUntil BIGINT DEFAULT 0, Text VARCHAR, Priority TINYINTSyncServer VARCHAR DEFAULT 'NOT_SENT', StatusSyncServer INTEGER DEFAULT 0);");
		database.execSQL("CREATE TABLE IF NOT EXISTS Addressees (ContactId BIGINT, Name VARCHAR);");
		database.execSQL("CREATE TABLE IF NOT EXISTS MessageAddressees (ContactId BIGINT, ObcMsgId BIGINT, ServerMsgId BIGINT);");
	}

	public void deleteMessage(TextMessage message) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				writeDeleteMessage(message);
				return;
			}
		}
		writeDeleteMessage(message);
	}

	/**
	 * Deletes the message row and its link rows by server id when that is valid, otherwise by
	 * ObcMsgId; the addressee itself is kept.
	 */
	public final void writeDeleteMessage(TextMessage message) {
		ContentValues values = new ContentValues();
		values.put("Status", message.getStatus().getLabel());
		if ((message.getServerMsgId() == 0L) || (message.getServerMsgId() == -1L)) {
			database.delete("TextMessages", "ObcMsgId = ?", new String[]{String.valueOf(message.getObcMsgId())});
			database.delete("MessageAddressees", "ObcMsgId = ?", new String[]{String.valueOf(message.getObcMsgId())});
		} else {
			database.delete("TextMessages", "ServerMsgId = ?", new String[]{String.valueOf(message.getServerMsgId())});
			database.delete("MessageAddressees", "ServerMsgId = ?", new String[]{String.valueOf(message.getServerMsgId())});
		}
	}

	public Addressee getAddresseeForMessage(long obcMsgId, long serverMsgId) {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				return queryAddresseeForMessage(obcMsgId, serverMsgId);
			}
		}
		return queryAddresseeForMessage(obcMsgId, serverMsgId);
	}

	/**
	 * Finds the contact linked to a message, preferring ObcMsgId when it is valid and otherwise
	 * using ServerMsgId. Only the first link row is used. With no link, or a ContactId of 0, it
	 * returns null without querying Addressees.
	 */
	public final Addressee queryAddresseeForMessage(long obcMsgId, long serverMsgId) {
		Addressee addressee = null;
		Cursor cursor = null;

		String[] whereArgs;
		String whereClause;
		if (obcMsgId != 0 && obcMsgId != -1) {
			whereArgs = new String[]{String.valueOf(obcMsgId)};
			whereClause = "ObcMsgId = ?";
		} else {
			whereArgs = new String[]{String.valueOf(serverMsgId)};
			whereClause = "ServerMsgId = ?";
		}

		long contactId = 0;
		try {
			cursor = this.database.query("MessageAddressees", new String[]{"ContactId"}, whereClause, whereArgs, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactId = cursor.getLong(cursor.getColumnIndex("ContactId"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (contactId != 0) {
			addressee = getAddressee(contactId);
		}

		return addressee;
	}

	/**
	 * Returns the first Addressees row with this id, or null if there is none; runs without the
	 * lock.
	 */
	public Addressee getAddressee(long contactId) {
		Addressee addressee = null;
		Cursor cursor = null;
		try {
			cursor = this.database.query("Addressees", new String[]{"Name"}, "ContactId = ?",
					new String[]{String.valueOf(contactId)}, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				addressee = new Addressee(contactId, name);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return addressee;
	}

	/**
	 * Expects the cursor to include both the ContactId and Name columns.
	 */
	public final Addressee readAddressee(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex("ContactId"));
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		return new Addressee(id, name);
	}

	public List<Addressee> getAddressees() {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				return queryAddressees();
			}
		}
		return queryAddressees();
	}

	/**
	 * Returns all addressees sorted by name, or an empty list when the table is empty.
	 */
	public final List<Addressee> queryAddressees() {
		List<Addressee> addressees = new ArrayList<>();
		Cursor cursor = null;

		try {
			cursor = this.database.query("Addressees", new String[]{"ContactId", "Name"}, null, null, null, null, "Name ASC", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Addressee addressee = readAddressee(cursor);
					addressees.add(addressee);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return addressees;
	}

	/**
	 * Returns the largest ServerMsgId among DELIVERED inbox messages, or 0 when there are none.
	 * Type is compared against MailboxType's code, and the query runs without the lock.
	 */
	public long getLastInboxServerId() {
		Cursor cursor = null;
		long lastServerId = 0;
		try {
			cursor = this.database.query("TextMessages", new String[]{"ServerMsgId"}, "Status = ? AND Type = ?",
					new String[]{MessageStatus.DELIVERED.getLabel(), Integer.toString(MailboxType.INBOX.getCode())}, null, null, "ServerMsgId DESC", "1");
			if (cursor != null && cursor.moveToFirst()) {
				lastServerId = cursor.getLong(cursor.getColumnIndex("ServerMsgId"));
			}

			return lastServerId;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Collects every bracketed three-letter token, keeps the letters of those the LanguageRegistry
	 * knows, and returns the first in text order, or an empty string when none is known. More than
	 * one known tag is logged but does not change the result. For example, "[abc] hi [def]" with
	 * both known returns "abc" and logs both.
	 */
	public final String detectLanguageTag(String msgText) {
		String regex = "\\[[a-zA-Z]{3}\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(msgText);

		List<String> langTags = new ArrayList<>();
		List<String> knownLangTags = new ArrayList<>();
		while (matcher.find()) {
			langTags.add(matcher.group());
		}

		if (!langTags.isEmpty()) {
			for (String tagBrackets : langTags) {
				// Every regex match has length 5, so substring(1, 4) takes exactly the three
				// letters.
				if (tagBrackets.length() == 5) {
					String tagMiddle = tagBrackets.substring(1, 4);
					LanguageRegistry reg = LanguageRegistry.getInstance();
					if (reg.isKnownLanguage(tagMiddle)) {
						knownLangTags.add(tagMiddle);
					}
				}
			}
		}

		String tag = "";
		if (knownLangTags.size() > 1) {
			StringBuilder sb = new StringBuilder();
			sb.append("More than one language tags are detected in a message:");
			for (String t : knownLangTags) {
				sb.append(" ");
				sb.append(t);
			}

			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, sb.toString());
		}

		if (!knownLangTags.isEmpty()) {
			tag = knownLangTags.get(0);
		}

		return tag;
	}

	public long getSentOrDeliveredCount() {
		AppDatabaseHelper lock = lockOwner;
		if (lock != null) {
			synchronized (lock.getUpgradeContext()) {
				return querySentCount();
			}
		}
		return querySentCount();
	}

	/**
	 * Counts rows of Type 0 whose status is SENT or DELIVERED.
	 */
	public final long querySentCount() {
		return DatabaseUtils.queryNumEntries(database, "TextMessages",
				"Type = 0 AND (Status = '" + MessageStatus.SENT + "' OR Status = '" + MessageStatus.DELIVERED + "')", null);
	}

	/**
	 * Returns the StatusUpdateTime of the row matched by the chosen id column, or 0 when none
	 * matches; if several rows match, the last one read wins. A strId equal to "ServerMsgId",
	 * ignoring case, selects the server id, and any other value selects ObcMsgId.
	 */
	public final long getStatusUpdateTime(TextMessage msg, String strId) {
		Cursor c;

		if (strId.equalsIgnoreCase("ServerMsgId")) {
			c = this.database.query("TextMessages", new String[]{"StatusUpdateTime"}, "ServerMsgId = ?", new String[]{"" + msg
					.getServerMsgId()}, null, null, null, null);
		} else {
			c = this.database.query("TextMessages", new String[]{"StatusUpdateTime"}, "ObcMsgId = ?", new String[]{"" + msg
					.getObcMsgId()}, null, null, null, null);
		}

		long statusTime = 0L;

		try {
			if ((c != null) &&
					(c.getCount() > 0)) {
				while (c.moveToNext()) {
					statusTime = c.getLong(c.getColumnIndex("StatusUpdateTime"));
				}
			}
		} finally {
			if (c != null)
				c.close();
		}

		return statusTime;
	}

	/**
	 * Looks up one message, using the server id when it is neither 0 nor -1 and the local id
	 * otherwise. Returns null when nothing matches.
	 */
	public TextMessage findMessageByServerOrObc(long serverId, long id) {
		String[] columns = getMessageColumns();
		TextMessage msg = null;
		Cursor cursor = null;

		String selection;
		String[] selectionArgs;

		if (-1L != serverId && 0L != serverId) {
			selectionArgs = new String[]{String.valueOf(serverId)};
			selection = "ServerMsgId = ?";
		} else {
			selectionArgs = new String[]{String.valueOf(id)};
			selection = "ObcMsgId = ?";
		}

		try {
			cursor = this.database.query("TextMessages", columns, selection, selectionArgs, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				msg = readMessage(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return msg;
	}
}
