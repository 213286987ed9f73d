/*
 * Contract for reading, counting, inserting, deleting and marking log rows, with two separate sync
 * status columns, Sky and server, each moved by its own update methods. Cursor methods leave
 * reading and closing to the caller, while count and change methods return plain numbers; an int
 * result is the number of rows changed. Reads return rows in Timestamp order and the updates pick
 * rows by Timestamp, so a caller can mark exactly the rows it has read. Several numbers arrive as
 * strings and are parsed by the implementation.
 */
package app.logging;

import android.database.Cursor;

import com.galdavik.txflexapp.logging.LoggingInfo;

import java.util.List;

/**
 * Access to the `LoggingInfo` table of the logging database. Status columns hold SendStatus
 * ordinals: 0 not sent, 1 uploading, 2 sent. Timestamp is milliseconds since 2000. Cursors must be
 * closed by the caller. LoggingInfoDaoImpl holds the SQL.
 */
public interface LoggingInfoDao {

    /** One row, one column: how many protocol rows (types F_PROT and F_PROT_B) are stored. */
    Cursor getProtocolLogCount();

    /**
     * Removes the same rows that getProtocolLogCount counts and returns how many were deleted.
     */
    int deleteProtocolLogs();

    /**
     * Sets the Sky status to code for every row up to and including timestamp whose Sky status
     * is not already prevStatus.
     */
    int updateSkySyncStatusUpto(String code, String timestamp, String prevStatus);

    /** Sets the server status of the rows with the given timestamps. */
    int updateServerSyncStatus(int updateCode, String[] timestamps);

    /**
     * Row count of the whole table as a number, whereas getProtocolLogCount gives back a cursor.
     */
    long getCount();

    /** Deletes the rows older than timestamp. */
    int deleteLogsBefore(long timestamp);

    /** Deletes the given number of rows, oldest first. */
    int deleteOldestLogs(long count);

    /** Deletes the rows sent to Sky. */
    int deleteSentLogs();

    /** Deletes the rows not (yet) sent to Sky. */
    int deleteUnsentLogs();

    /**
     * Every row, in no set order.
     */
    Cursor getAllLogs();

    /** Rows newer than timestamp, oldest first. */
    Cursor getBatchLogs(long timestamp);

    /** At most batchSize rows not sent to Sky, oldest first. */
    Cursor getBatchedSkySyncLogs(int batchSize);

    /** Rows not sent to Sky, oldest first, limited by "offset,count" as in SQL LIMIT. */
    Cursor getSkySyncLogs(String limit);

    void insertLog(LoggingInfo logging);

    /**
     * The whole list goes in one transaction, so one failed row leaves none of the call's rows
     * stored.
     */
    void insertLogs(List<LoggingInfo> loggings);

    /** Rows of one type with the given server status up to requestedTime, oldest first. */
    Cursor getServerSyncLogs(String type, long requestedTime, int status, String limit);

    /** As getServerSyncLogs, only rows newer than timestamp. */
    Cursor getServerSyncLogsAfter(String type, long requestedTime, int status, String limit, long timestamp);

    /** One column: each stored log type once. */
    Cursor getAllLogTypes();

    /** Moves every row with Sky status from to Sky status to. */
    int resetSyncStatus(String from, String to);

    /** Moves the rows of one type up to timestamp from server status from to server status to. */
    int updateServerSyncStatusUpto(String to, String from, String timestamp, String logType);

    /** Sets the Sky status of the row with this timestamp and type. */
    int updateSkySyncStatus(int updateCode, String timestamp, String logType);

    /** Number of rows in the named table. */
    long countRows(String tableName);
}
