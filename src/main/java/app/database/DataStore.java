/*
 * Declares one persistence interface spanning many protocol model types. It has list-taking save
 * methods for SlotKey, ActionFlexLink, QuestionPath, TimedEntry, DriverActivity, ActivityRecord
 * and InstructionText, and a single Identifier written by saveSettings or updateSettings and read
 * by getSettings. Its int, long or String lookups are keyed by an int id, some of them paired with
 * an ActionKind.
 */
package app.database;

import app.enums.LocationLevel;
import app.form.model.RecordType;
import app.model.enums.ActionKind;
import app.model.enums.ReportItemType;
import app.protocol.model.ActionFlexLink;
import app.protocol.model.ActivityRecord;
import app.protocol.model.DriverActivity;
import app.protocol.model.QuestionPath;
import app.protocol.model.Identifier;
import app.protocol.model.InstructionText;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.RouteDetails;
import app.protocol.model.SlotKey;
import app.protocol.model.FeatureDefinition;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;

import java.util.List;
import java.util.Map;

public interface DataStore {

    void saveSettings(Identifier identifier);

    Identifier getSettings();

    void saveEvents(List<SlotKey> events);

    void updateSettings(Identifier identifier);

    void saveTransfers(List<ActionFlexLink> actionFlexLinks);

    void saveTasks(List<QuestionPath> items2);

    /**
     * Returns a FeatureDefinition from a business unit number, a LocationLevel and a
     * ReportItemType; listByDate takes the same first two arguments and returns a list of them.
     */
    FeatureDefinition createSession(int businessUnit, LocationLevel locationLevel, ReportItemType type);

    /**
     * The boolean narrows the NamedTimeEntry list returned; removeAll and getById work on the same
     * NamedTimeEntry type, by list or by long tripId.
     */
    List<NamedTimeEntry> getActiveTrips(boolean nonEnteredOnly);

    List<FeatureDefinition> listByDate(int businessUnit, LocationLevel locationLevel);

    void removeAll(List<NamedTimeEntry> trips);

    int count();

    List<RouteDetails> getEventsSince(long connectionTime);

    void savePauseActionId(long actionId);

    void saveRecords(List<TimedEntry> timedEntries);

    int getStateCode(int id);

    /**
     * Takes the Summary and RouteDetails lists together in one call; getEventsSince reads
     * RouteDetails back given a long connection time.
     */
    void saveBatch(List<Summary> summaries, List<RouteDetails> routeDetails);

    String getStatusText(ActionKind actionKind, int id);

    int countByState(ActionKind actionKind, int id);

    int getPauseTripType();

    void savePauseTripType(int id);

    int getCountById(int id);

    long getTimestamp(ActionKind actionKind, int id);

    void saveLogs(List<DriverActivity> driverActivities);

    int getPriority(int id);

    void saveItems(List<ActivityRecord> items);

    List<ActivityRecord> findByFilter(RecordType type);

    List<Integer> getIds();

    void saveWorkItems(List<InstructionText> workItems);

    List<InstructionText> getRecordsByType(int id);

    NamedTimeEntry getById(long tripId);

    /**
     * Returns long values keyed by SlotKey, the same key type that saveEvents accepts as a list.
     */
    Map<SlotKey, Long> getCounters();

}
