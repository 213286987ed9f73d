/*
 * Turns the cursor's current row into a FeedbackEntry. Required columns are read by name, two
 * optional columns are read only when the cursor has them, and the delete flag is stored as a
 * boolean.
 */
package app.database;

import feedback.FeedbackEntry;

import android.database.Cursor;

public final class InstructionSetEntryMapper extends CursorReader {
    public static FeedbackEntry mapEntry(Cursor cursor) {
        FeedbackEntry entry = new FeedbackEntry();
        // The required columns are read without checking the index, so each one must be in the
        // cursor's projection.
        entry.setIsEntryId(cursor.getLong(cursor.getColumnIndex("IS_EntryId")));
        entry.setIsEntryIdRegistration(cursor.getLong(cursor.getColumnIndex("IS_EntryIdRegistration")));
        entry.setIsInstruction(cursor.getLong(cursor.getColumnIndex("IS_Instruction")));
        entry.setValue(cursor.getString(cursor.getColumnIndex("Value")));
        entry.setTrackNumber(cursor.getLong(cursor.getColumnIndex("TrackNumber")));
        entry.setSequenceId(cursor.getInt(cursor.getColumnIndex("SequenceId")));
        entry.setEntryTime(cursor.getInt(cursor.getColumnIndex("EntryTime")));
        entry.setEntryIndex(cursor.getInt(cursor.getColumnIndex("EntryIndex")));

        // Optional columns: only read when present in the cursor
        int entryIdx;
        if ((entryIdx=cursor.getColumnIndex("ActionId")) != -1)
            entry.setActionId(cursor.getInt(entryIdx));

        if ((entryIdx=cursor.getColumnIndex("SelectionTime")) != -1)
            entry.setSelectionTime(cursor.getLong(entryIdx));

        // Only a stored value of exactly 1 marks the entry as deleted; 0 or any other number reads
        // as not deleted.
        entry.setDeleted(1 == cursor.getLong(cursor.getColumnIndex("DeleteFlag")));
        return entry;
    }
}
