/*
 * Data access layer that forwards each read and write to one InstructionSetDatabaseHelper, and
 * keeps two pause values as decimal strings in shared preferences. Callers get the singleton
 * through getInstance, which builds it lazily on first use. Several save methods check
 * isTxSkyConnected first and log instead of storing when it is false. updateSettings wipes the
 * helper's tables and resets both pause values, so calling it after the save methods discards what
 * they stored.
 */
package app.database;

import app.context.FlexApplication;
import com.galdavik.txflexapp.dataaccess.instructionset.InstructionSetDatabaseHelper;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import app.enums.LocationLevel;
import app.protocol.model.ActionFlexLink;
import app.protocol.model.ActivityRecord;
import app.protocol.model.DriverActivity;
import app.protocol.model.QuestionPath;
import app.protocol.model.Identifier;
import app.protocol.model.TimedEntry;
import app.protocol.model.InstructionText;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.RouteDetails;
import app.protocol.model.SlotKey;
import app.protocol.model.FeatureDefinition;
import app.protocol.model.Summary;
import app.form.model.RecordType;
import app.model.enums.ActionKind;
import app.model.enums.ReportItemType;

import java.util.List;
import java.util.Map;

public final class InstructionSetDal implements DataStore {

    /**
     * Bound once in the constructor to the helper for the application context; every data method
     * below delegates to it.
     */
    public final InstructionSetDatabaseHelper dataAccess;

    public InstructionSetDal() {
        dataAccess = InstructionSetDatabaseHelper.getInstance(FlexApplication.getAppContext());
    }

    /**
     * Returns the holder's instance typed as the DataStore interface.
     */
    public static DataStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true unconditionally, so every guarded save below reaches the helper and the logging
     * branches are not taken.
     */
    public final boolean isTxSkyConnected() {
        return true;
    }

    @Override
    public void updateSettings(Identifier identifier) {
        // Because isTxSkyConnected is true, this guard does not return; the identifier is read
        // only by this check and is not stored.
        if (!isTxSkyConnected() && identifier != null) {
            Log.d("InstructionsetDAL", "Can't process since there is no tx-sky connected with it");
            return;
        }

        // Clears the helper's tables, then writes 0 to both pause keys, so getPauseTripType and
        // count read 0 afterwards.
        dataAccess.clearTables();
        savePauseActionId(0);
        savePauseTripType(0);
    }

    /**
     * Only writes "PauseTripType"; getPauseTripType reads the value back.
     */
    @Override
    public void savePauseTripType(int typeTripId) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString(
                "PauseTripType", String.valueOf(typeTripId));
    }

    @Override
    public void savePauseActionId(long actionId) {
        // Stored as a decimal string under "PauseTripActionId"; count reads it back.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString(
                "PauseTripActionId", String.valueOf(actionId));
    }

    @Override
    public Identifier getSettings() {
        // getInfo's result is dereferenced to build the log line, so a null from the helper ends
        // here with a NullPointerException before the return.
        Identifier vi = dataAccess.getInfo();
        String versionString = "Getting current IS version: " + vi.getSerial() + " of company " + vi.getName() + " and framework " + vi.getCode();
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, versionString);
        return vi;
    }

    @Override
    public void saveSettings(Identifier identifier) {
        if (isTxSkyConnected()) {
            dataAccess.storeInfo(identifier);
        } else {
            Log.d("InstructionsetDAL", "Can't process since there is no tx-sky connected with it");
        }
    }

    @Override
    public void saveTasks(List<QuestionPath> actionLists) {
        // Stores without the connectivity guard that saveSettings and the other guarded saves use.
        dataAccess.storeQuestionPaths(actionLists);
    }

    @Override
    public void saveTransfers(List<ActionFlexLink> links) {
        if (isTxSkyConnected()) {
            dataAccess.storeAlternatePlannedLinks(links);
        } else {
            Log.d("InstructionsetDAL", "Can't process since there is no tx-sky connected with it");
        }
    }

    @Override
    public void saveItems(List<ActivityRecord> activityRecords) {
        if (isTxSkyConnected()) {
            dataAccess.storeActions(activityRecords);
        } else {
            Log.d("InstructionsetDAL", "Can't process since there is no tx-sky connected with it");
        }
    }

    @Override
    public void saveWorkItems(List<InstructionText> instructionTexts) {
        if (isTxSkyConnected()) {
            dataAccess.storeTexts(instructionTexts);
        } else {
            Log.d("InstructionsetDAL", "Can't process since there is no tx-sky connected with it");
        }
    }

    /**
     * Reads the value saved by savePauseActionId and defaults to 0 when unset. Integer.decode
     * accepts only int-range values, so a larger stored long throws NumberFormatException.
     */
    @Override
    public int count() {
        String pauseIdStr = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString(
                "PauseTripActionId", "0");
        return Integer.decode(pauseIdStr);
    }

    @Override
    public void saveLogs(List<DriverActivity> driverActivities) {
        dataAccess.storeChoiceDetails(driverActivities);
    }

    @Override
    public List<NamedTimeEntry> getActiveTrips(boolean enabledState) {
        // Passes the flag straight to the helper's getDocTypesAtWork, which does any filtering by
        // it.
        return dataAccess.getDocTypesAtWork(enabledState);
    }

    @Override
    public NamedTimeEntry getById(long id) {
        return dataAccess.getDocTypeAtWork(id);
    }

    @Override
    public void removeAll(List<NamedTimeEntry> docTypes) {
        // Hands the list to the helper's storeDocTypesAtWork; this method itself removes nothing.
        dataAccess.storeDocTypesAtWork(docTypes);
    }

    @Override
    public List<FeatureDefinition> listByDate(int interventionType, LocationLevel locationLevel)  {
        return dataAccess.getFeatureDefs(interventionType, locationLevel);
    }

    @Override
    public void saveBatch(List<Summary> featureList, List<RouteDetails> areaList) {
        if (isTxSkyConnected()) {
            dataAccess.storeFeatureDefsAndEntryDefs(featureList, areaList);
        } else {
            Log.d("InstructionsetDAL", "Can't process since there is no tx-sky connected with it");
        }
    }

    /**
     * Reads the value saved by savePauseTripType and defaults to 0 when unset.
     */
    @Override
    public int getPauseTripType() {
        String pauseIdStr = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString(
                "PauseTripType", "0");
        // String.valueOf in savePauseTripType writes plain decimal, which Integer.decode reads
        // back unchanged; for example "12" gives 12.
        return Integer.decode(pauseIdStr);
    }

    @Override
    public int getStateCode(int idx) {
        return dataAccess.getActionIdForFixedActionId(idx);
    }

    @Override
    public void saveEvents(List<SlotKey> alternativeTexts) {
        dataAccess.storeAlternativeTexts(alternativeTexts);
    }

    @Override
    public int getCountById(int actionTextId) {
        return dataAccess.getFixedActionId(actionTextId);
    }

    @Override
    public int getPriority(int alternativeTextId) {
        return dataAccess.getLinkedFlexRegistrationActionId(alternativeTextId);
    }

    @Override
    public List<RouteDetails> getEventsSince(long textId) {
        return dataAccess.getEntryDefsByContextId(textId);
    }

    @Override
    public List<InstructionText> getRecordsByType(int languageId) {
        return dataAccess.getTextsByLanguage(languageId);
    }

    @Override
    public List<ActivityRecord> findByFilter(RecordType type) {
        return dataAccess.getUnplannedActions(type);
    }

    @Override
    public Map<SlotKey, Long> getCounters() {
        return dataAccess.getAlternativeTextMap();
    }

    @Override
    public FeatureDefinition createSession(int workerNumber, LocationLevel locationLevel, ReportItemType reportItemType) {
        return dataAccess.getFeatureDef(workerNumber, locationLevel, reportItemType);
    }

    @Override
    public long getTimestamp(ActionKind actionKind, int actionTextIndex) {
        return dataAccess.getTextIdForAction(actionKind, actionTextIndex);
    }

    @Override
    public List<Integer> getIds() {
        return dataAccess.getLanguageIds();
    }

    @Override
    public void saveRecords(List<TimedEntry> entries) {
        dataAccess.storeEntries(entries);
    }

    @Override
    public int countByState(ActionKind actionKind, int reportItemKind) {
        return dataAccess.getQuestionPathTypeForAction(actionKind, reportItemKind);
    }

    @Override
    public String getStatusText(ActionKind actionKind, int actionCode) {
        return dataAccess.getPlanningModule(actionKind, actionCode);
    }

    /**
     * The JVM initializes this class, and so constructs INSTANCE, once, on the first getInstance
     * call; the helper is therefore opened only when first needed.
     */
    public static final class InstanceHolder {
        public static final InstructionSetDal INSTANCE = new InstructionSetDal();
    }
}
