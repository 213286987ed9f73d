/*
 * Builds a DocumentSession either from one cursor row or from a ContentValues map, reading the
 * same six named fields in each. Both paths pass the two stored status names through
 * parseSyncStatus, which merges them into one UploadStatus. The type and status names must match
 * enum constants exactly.
 */
package app.database;

import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.document.DocumentSession;

import android.content.ContentValues;
import android.database.Cursor;

public final class SessionMapper extends CursorReader {
    public static DocumentSession fromCursor(Cursor cursor) {
        long id = getLongColumn(cursor, "SessionId");
        long planningId = getLongColumn(cursor, "PlanningId");
        String comment = getStringColumn(cursor, "Comment");
        // valueOf throws on a null or unknown name, so FeatureType must hold a constant name
        // exactly.
        ReportItemType type = ReportItemType.valueOf(getStringColumn(cursor, "FeatureType"));

        UploadStatus status = parseSyncStatus(
                getStringColumn(cursor, "SyncStatus"),
                getStringColumn(cursor, "SyncStatusServer"));

        int docSessionTypeUniqueId = getIntColumn(cursor, "DocSessionTypeUniqueId");

        return new DocumentSession(id, planningId, comment, type, status, docSessionTypeUniqueId);
    }

    public static DocumentSession fromValues(ContentValues values) {
        // getAsLong returns a Long, so unboxing a missing key throws NullPointerException.
        long sessionId = values.getAsLong("SessionId");
        long planningId = values.getAsLong("PlanningId");
        String comment = values.getAsString("Comment");

        String entryType = values.getAsString("FeatureType");
        ReportItemType type = ReportItemType.valueOf(entryType);

        String localSyncStatus = values.getAsString("SyncStatus");
        String serverSyncStatus = values.getAsString("SyncStatusServer");

        UploadStatus status = parseSyncStatus(localSyncStatus, serverSyncStatus);

        // As with the keys above, unboxing throws NullPointerException when this key is missing.
        long docSessionTypeUniqueId = values.getAsLong("DocSessionTypeUniqueId");

        return new DocumentSession(sessionId, planningId, comment, type, status, docSessionTypeUniqueId);
    }

    // Combines the local and server status, keeping the one with the higher ordinal
    public static UploadStatus parseSyncStatus(String localSyncStatus, String serverSyncStatus) {
        // valueOf throws on null or on a name that is not a constant, so both status fields are
        // required.
        UploadStatus localStatus = UploadStatus.valueOf(localSyncStatus);
        UploadStatus serverStatus = UploadStatus.valueOf(serverSyncStatus);

        // If local has ordinal 1 and server ordinal 3, this picks values()[3], the server status.
        // The result depends on declaration order, so reordering UploadStatus constants changes
        // which status wins.
        int status = Math.max(localStatus.ordinal(), serverStatus.ordinal());
        return UploadStatus.values()[status];
    }
}
