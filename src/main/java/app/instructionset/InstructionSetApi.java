/*
 * Declares what callers can do with the instruction set. They can list and find actions, load
 * question paths and form trees for a planning item, turn text ids into English or
 * current-language names, read planning values and counts, and manage session state such as the
 * enabled flag, operator name and comment.
 */
package app.instructionset;

import app.model.FormNode;
import app.model.enums.ActionKind;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.model.enums.ReportItemType;
import app.form.model.StopPolicy;
import app.planning.PlanItem;
import app.protocol.model.ActivityRecord;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.FeatureDefinition;
import app.protocol.model.TimedEntry;
import app.protocol.model.TokenRecord;

import java.util.List;
import java.util.Map;

public interface InstructionSetApi {
    /**
     * The flag decides whether inactive entries are returned along with active ones.
     */
    List<NamedTimeEntry> getActions(boolean includeInactive);

    FeatureDefinition getInstructionContext(PlanItem planningContext, ReportItemType featureType);

    List<FeatureDefinition> getInstructionContexts(PlanItem planningContext);

    int getSessionId();

    void clearState();

    ActivityRecord findAction(int actionId);

    /**
     * In the controller, the question path is loaded into the action's children only when the path
     * type is neither null nor UNKNOWN.
     */
    ActivityRecord findActionWithPath(int actionId, QuestionPathType questionsPathType);

    NamedTimeEntry getEntry(long entryTimestamp);

    List<ActivityRecord> getActionsByFilter(RecordType filterType);

    void loadActionQuestionPath(ActivityRecord entry, QuestionPathType questionsPathType);

    List<TimedEntry> loadQuestionPath(EventRef context, QuestionPathType questionsPathType);

    Integer getPlanningValue(ActionKind type, int id);

    int getPlanningCount(ActionKind type, int id);

    /**
     * Fills in each record's token with the text for its text id, taken in English when the flag
     * is true.
     */
    void translateTexts(List<TokenRecord> entries, boolean nameIsEnglish);

    /**
     * In the controller, the first flag only picks English or current-language names; filterType
     * chooses which records are listed.
     */
    List<TokenRecord> getEntries(boolean includeNamesFromTextIds, RecordType filterType);

    FormNode getQuestionPath(PlanItem planningContext, ReportItemType featureType);

    int getEntryCount(int actionId);

    Map<String, BufferInfo> getFieldValues(long time);

    String getTypeName(ActionKind actionIdType, int id);

    String getActivityName(ActionKind actionIdType, int id, boolean nameIsEnglish);

    List<Integer> getIdsForType(ActionKind actionIdType, int id);

    void setOperatorName(String operatorName);

    void setComment(String comment);

    /**
     * Reports whether a session is open, judged by the stored settings name.
     */
    boolean isSessionOpen();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    long getTextId(ActionKind actionIdType, int id);

    String getTextName(ActionKind actionIdType, int id, boolean nameIsEnglish);

    int getEntryTime(int id);

    int getVersion();

    int getLevel(int id);

    List<ActivityRecord> getAllActions();

    StopPolicy getCurrentState();
}
