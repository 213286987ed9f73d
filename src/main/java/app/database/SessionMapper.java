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
        long startTime = values.getAsLong("PlanningId");
        String comment = values.getAsString("Comment");

        String entryType = values.getAsString("FeatureType");
        ReportItemType type = ReportItemType.valueOf(entryType);

        String syncStatus1 = values.getAsString("SyncStatus");
        String syncStatus2 = values.getAsString("SyncStatusServer");

        UploadStatus status = parseSyncStatus(syncStatus1, syncStatus2);

        long docSessionTypeUniqueId = values.getAsLong("DocSessionTypeUniqueId");

        return new DocumentSession(sessionId, startTime, comment, type, status, docSessionTypeUniqueId);
    }

    // Combines the local and server status, keeping the one with the higher ordinal
    public static UploadStatus parseSyncStatus(String sync1, String sync2) {
        UploadStatus status1 = UploadStatus.valueOf(sync1);
        UploadStatus status2 = UploadStatus.valueOf(sync2);

        int status = Math.max(status1.ordinal(), status2.ordinal());
        return UploadStatus.values()[status];
    }
}
