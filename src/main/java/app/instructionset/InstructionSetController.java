package app.instructionset;

import app.comm.InstructionSetSender;
import app.context.FlexApplication;
import app.control.DocumentControllerBase;
import app.database.InstructionSetDal;
import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetProductMessage;
import app.entry.view.EmptyEntryViewVisitor;
import app.form.event.ChoiceOperation;
import app.form.event.ChoiceVarOperation;
import app.helpers.InstructionSetCache;
import app.model.FormNode;
import app.model.enums.ActionKind;
import app.enums.LocationLevel;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.model.ScriptOpcode;
import app.form.model.StopPolicy;
import app.model.enums.ReportItemType;
import app.planning.PlanItem;
import app.protocol.model.ActivityRecord;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;
import app.protocol.model.DriverActivity;
import app.protocol.model.QuestionPath;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.RouteDetails;
import app.protocol.model.FeatureDefinition;
import app.protocol.model.TimedEntry;
import app.protocol.model.TokenRecord;
import app.report.parse.FormElementAssembler;
import activity.DrivingStateHistory;

import com.galdavik.txflexapp.dataaccess.instructionset.InstructionSetDatabaseHelper;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves the instruction set API by delegating to two storage singletons, InstructionSetDal and
 * the InstructionSetDatabaseHelper obtained from the application context, while
 * InstructionSetCache turns text ids into English or current-language strings. A question path
 * goes from a header reference, through the stored QuestionPath ids, to timed entries whose choice
 * operations are then linked to their choice details. A form tree is built by creating a session
 * for the planning item and passing the events since its last time to a FormElementAssembler. The
 * only state held here is the lazily resolved sender and the disabled flag.
 */
public class InstructionSetController extends DocumentControllerBase implements InstructionSetApi {
	/**
	 * A dagger.Lazy handle, so the sender is resolved on first use by acknowledge or reportError;
	 * when it is null, those two calls do nothing.
	 */
	public dagger.Lazy<InstructionSetSender> serviceProvider;
	/**
	 * Kept inverted: the default false means a new controller reports itself enabled.
	 */
	public boolean disabled = false;

	public InstructionSetController(dagger.Lazy<InstructionSetSender> service) {
		serviceProvider = service;
	}

	@Override
	public void setOperatorName(String operatorName) {
		// With no sender, the acknowledgement is dropped without error.
		if (serviceProvider != null) {
			serviceProvider.get().acknowledge(operatorName);
		}
	}

	@Override
	public List<NamedTimeEntry> getActions(boolean includeInactive) {
		return InstructionSetDal.getInstance().getActiveTrips(includeInactive);
	}

	@Override
	public void clearState() {
		getInstructionSet().clearTables();
	}

	@Override
	public ActivityRecord findAction(int actionId) {
		return getInstructionSet().getActionById(actionId);
	}

	@Override
	public int getSessionId() {
		// The settings serial is a long; the cast keeps only its low 32 bits.
		return (int) InstructionSetDal.getInstance().getSettings().getSerial();
	}

	@Override
	public FeatureDefinition getInstructionContext(PlanItem planningContext, ReportItemType featureType) {
		// The planning item's id and level identify the session, and the feature type picks which
		// feature definition is created.
		return InstructionSetDal.getInstance().createSession(planningContext.getAttributes().getId(), planningContext.getType(), featureType);
	}

	@Override
	public int getEntryCount(int actionId) {
		return InstructionSetDal.getInstance().getCountById(actionId);
	}

	@Override
	public void translateTexts(List<TokenRecord> entries, boolean nameIsEnglish) {
		// A null list is ignored. For each entry, the expiry field supplies the text id, and the
		// text looked up for it is written back as the token.
		if (entries == null)
			return;
		for (TokenRecord entry : entries) {
			String name = null;
			long textId = entry.getExpiry();

			if (nameIsEnglish) {
				name = InstructionSetCache.getInstance().getEnglishText(textId);
			} else {
				name = InstructionSetCache.getInstance().getCurrentText(textId);
			}

			entry.setToken(name);
		}
	}

	@Override
	public List<ActivityRecord> getActionsByFilter(RecordType filterType) {
		return getInstructionSet().getActionsByInstructionType(filterType);
	}

	/**
	 * Fetches the choice details for all event ids in one call, then visits each entry. Choice and
	 * choice-var operations get the details stored under their entry id, and each detail points
	 * back to its operation; set-job and set-product messages are left alone, and entries with no
	 * details stay unchanged.
	 */
	public final void attachListeners(long[] eventIds, List<TimedEntry> result) {
		final LongSparseArray<List<DriverActivity>> choicesByEntryId = getInstructionSet().getChoiceDetailsByEntryIds(eventIds);

		for (TimedEntry entry : result) {
			entry.accept(new EmptyEntryViewVisitor() {
				@Override
				public void visitChoice(ChoiceOperation op) {
					List<DriverActivity> choices = choicesByEntryId.get(op.getEntryId());
					if (choices == null)
						return;

					for (DriverActivity choice : choices) {
						op.addChoice(choice);
						choice.setSegment(op);
					}
				}

				@Override
				public void visitChoiceVar(ChoiceVarOperation op) {
					// ChoiceVarOperation is passed to visitChoice, so it is a ChoiceOperation and
					// is linked the same way.
					visitChoice(op);
				}

				@Override
				public void visitSetJob(SetJobMessage op) {
				}

				@Override
				public void visitSetProduct(SetProductMessage op) {
				}
			});
		}
	}

	/**
	 * A null source gives an immutable empty list. Otherwise there is one TokenRecord per record,
	 * built from its record id and start time, in source order.
	 */
	public final List<TokenRecord> toActionEntries(List<ActivityRecord> source) {
		if (source == null)
			return Collections.emptyList();

		List<TokenRecord> entries = new ArrayList<TokenRecord>();
		for (ActivityRecord record : source) {
			entries.add(new TokenRecord(record.getRecordId(), record.getStartTime()));
		}

		return entries;
	}

	public final InstructionSetDatabaseHelper getInstructionSet() {
		// Looked up again on every call rather than held in a field.
		return InstructionSetDatabaseHelper.getInstance(FlexApplication.getAppContext());
	}

	/**
	 * Gathers each path entry's timestamp, in order, into the id array that loadQuestionPath uses
	 * for both the entry lookup and the choice lookup.
	 */
	public final long[] extractIds(QuestionPath data) {
		List<EventRef> entries = data.getEntries();

		long[] ids = new long[entries.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = entries.get(i).getTimestamp();
		}
		return ids;
	}

	public FormNode buildQuestionPath(int actionId, LocationLevel planningContextType, ReportItemType featureType) {
		FeatureDefinition context = InstructionSetDal.getInstance().createSession(actionId, planningContextType, featureType);
		// A missing context, or a last time of 0, means there is no usable session, so the request
		// is logged with a trace and null is returned.
		if (context == null || context.getLastTime() == 0) {
			LogUtility.logWithTrace("InstructionsetController", LogLevel.LOGLEVEL_NORMAL, LogType.IS,
					"getQuestionPath: can't get context id for action id " + actionId +
							", planning level " + planningContextType + ", feature type " + featureType);
			return null;
		}

		// The form is built from every event since the session's last time; a null event list also
		// gives null.
		List<RouteDetails> lines = InstructionSetDal.getInstance().getEventsSince(context.getLastTime());
		if (lines == null)
			return null;

		// The assembler receives the events, feature type, planning level and text cache, and
		// returns the root form node.
		return new FormElementAssembler(lines, featureType, planningContextType, InstructionSetCache.getInstance()).assemble();
	}

	@Override
	public Integer getPlanningValue(ActionKind type, int id) {
		return getInstructionSet().getDisableInfo(type, id);
	}

	@Override
	public FormNode getQuestionPath(PlanItem planningContext, ReportItemType featureType) {
		// A null planning item is logged and gives null instead of throwing.
		if (planningContext == null) {
			LogUtility.log("InstructionsetController", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "getQuestionPath: planningContext is null");
			return null;
		}
		LocationLevel planningContextType = planningContext.getType();
		int actionId = planningContext.getAttributes().getId();

		return buildQuestionPath(actionId, planningContextType, featureType);
	}

	@Override
	public String getTypeName(ActionKind actionIdType, int id) {
		return InstructionSetDal.getInstance().getStatusText(actionIdType, id);
	}

	@Override
	public int getPlanningCount(ActionKind type, int id) {
		return InstructionSetDal.getInstance().countByState(type, id);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.disabled = !enabled;
	}

	@Override
	public String getTextName(ActionKind actionIdType, int id, boolean nameIsEnglish) {
		// Gets the action's text id from the DAL, then looks it up in English or the current
		// language; the starting empty string is always replaced by the cache result.
		String name = "";

		long dateTime = InstructionSetDal.getInstance().getTimestamp(actionIdType, id);

		if (nameIsEnglish) {
			name = InstructionSetCache.getInstance().getEnglishText(dateTime);
		} else {
			name = InstructionSetCache.getInstance().getCurrentText(dateTime);
		}
		return name;
	}

	@Override
	public List<TimedEntry> loadQuestionPath(EventRef header, QuestionPathType qpType) {
		// Returns an empty list for a null header or for any header type other than
		// LOAD_QUESTIONPATH; the header's timestamp is used as the question path id.
		if (header == null) {
			return Collections.emptyList();
		}

		if (!header.getType().equals(ScriptOpcode.LOAD_QUESTIONPATH)) {
			return Collections.emptyList();
		}
		long id = header.getTimestamp();

		final QuestionPath data = getInstructionSet().getQuestionPath(id, qpType);
		// If no path is stored for this id and type, a debug line is logged and an empty list is
		// returned.
		if (data == null) {
			Log.d("InstructionsetController", "getQuestionPath for '" + id + "': null");
			return Collections.emptyList();
		}
		Log.d("InstructionsetController", "getQuestionPath for '" + id + "': ok");

		long[] eventIds = extractIds(data);
		// Entries are loaded by the path's ids and linked to their choice details before being
		// returned.
		List<TimedEntry> result = getInstructionSet().getEntriesByIds(eventIds);

		attachListeners(eventIds, result);

		return result;
	}

	@Override
	public List<Integer> getIdsForType(ActionKind actionIdType, int id) {
		return getInstructionSet().getAlternatePlannedActionIds(actionIdType, id);
	}

	@Override
	public List<FeatureDefinition> getInstructionContexts(PlanItem planningContext) {
		return InstructionSetDal.getInstance().listByDate(planningContext.getAttributes().getId(), planningContext.getType());
	}

	@Override
	public List<ActivityRecord> getAllActions() {
		return getInstructionSet().getAllActions();
	}

	@Override
	public int getEntryTime(int id) {
		return InstructionSetDal.getInstance().getStateCode(id);
	}

	@Override
	public long getTextId(ActionKind actionIdType, int id) {
		return InstructionSetDal.getInstance().getTimestamp(actionIdType, id);
	}

	@Override
	public List<TokenRecord> getEntries(boolean nameIsEnglish, RecordType filterType) {
		List<TokenRecord> entries = toActionEntries(InstructionSetDal.getInstance().findByFilter(filterType));
		translateTexts(entries, nameIsEnglish);
		return entries;
	}

	@Override
	public int getLevel(int id) {
		return InstructionSetDal.getInstance().getPriority(id);
	}

	@Override
	public NamedTimeEntry getEntry(long entryTimestamp) {
		return InstructionSetDal.getInstance().getById(entryTimestamp);
	}

	@Override
	public void loadActionQuestionPath(ActivityRecord entry, QuestionPathType qpType) {
		// Only a positive end time is a question path id. For example, an end time of 42 builds
		// header (LOAD_QUESTIONPATH, 42, 0), which passes the type check in loadQuestionPath and
		// loads path 42. An end time of 0 or less is only logged.
		if (entry.getEndTime() > 0) {
			EventRef header = new EventRef(ScriptOpcode.LOAD_QUESTIONPATH, entry.getEndTime(), 0);
			List<TimedEntry> items = loadQuestionPath(header, qpType);
			// Children are set only when at least one entry loaded, so an empty result leaves the
			// action's existing children as they were.
			if (items != null && !items.isEmpty())
				entry.setChildren(items);
		} else {
			Log.d("InstructionsetController", "action " + entry.getRecordId() + " has no question path (question path id: " + entry.getEndTime() + ")");
		}
	}

	@Override
	public ActivityRecord findActionWithPath(int actionId, QuestionPathType qpType) {
		ActivityRecord entry = getInstructionSet().getActionById(actionId);
		// A null or UNKNOWN path type skips loading and returns the bare action; an action that is
		// not found comes back as null.
		if (entry != null && qpType != null && qpType != QuestionPathType.UNKNOWN) {
			loadActionQuestionPath(entry, qpType);
		}
		return entry;
	}

	@Override
	public void setComment(String comment) {
		if (serviceProvider != null) {
			// The comment is sent as an error report tagged with the current session id.
			serviceProvider.get().reportError(getSessionId(), comment);
		}
	}

	@Override
	public StopPolicy getCurrentState() {
		// Maps the stored pause code to a StopPolicy.
		return StopPolicy.fromCode(InstructionSetDal.getInstance().getPauseTripType());
	}

	@Override
	public Map<String, BufferInfo> getFieldValues(long time) {
		return getInstructionSet().getEntryPropertyMap(time);
	}

	@Override
	public boolean isSessionOpen() {
		// A settings name of "0" means no session is open; any other name counts as open.
		return !InstructionSetDal.getInstance().getSettings().getName().equals("0");
	}

	@Override
	public boolean isEnabled() {
		return !disabled;
	}

	@Override
	public int getVersion() {
		// The reported version is the DAL's count.
		return InstructionSetDal.getInstance().count();
	}

	@Override
	public String getActivityName(ActionKind actionIdType, int id, boolean nameIsEnglish) {
		String name = "";
		// Driving, standstill and id 0 are described by DrivingStateHistory without a text lookup.
		// Any other id goes through the DAL text id and the cache, and the lookup parameters are
		// logged first.
		if (DrivingStateHistory.isDrivingOrStandstill(id) || (id == 0)) {
			name = DrivingStateHistory.describeState(id, nameIsEnglish);
		} else {
			long dateTime = InstructionSetDal.getInstance().getTimestamp(actionIdType, id);

			LogUtility.log("InstructionsetController", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "getActivityName textID="+dateTime+", actionId="+id+", ActionIdType="+actionIdType+", useEnglishName="+nameIsEnglish);

			if (nameIsEnglish) {
				name = InstructionSetCache.getInstance().getEnglishText(dateTime);
			} else {
				name = InstructionSetCache.getInstance().getCurrentText(dateTime);
			}
		}


		return name;
	}
}
