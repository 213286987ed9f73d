/*
 * Builds one picture step from the source DocumentSession. addPictureStep draws a step id and a
 * root record id, then addItemWithRecord adds a session record and, through addScanRecord, an item
 * record for the first start entry of the session's document. The step's distance is the session
 * end time, or 0 without a source session, and the Summary is appended only after its records.
 */
package app.daldevan;

import app.enums.LocationLevel;
import app.form.event.AlphanumericOperation;
import app.form.model.ScriptOpcode;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;
import app.protocol.model.EventRef;
import app.protocol.model.QuestionPath;
import app.protocol.model.RouteDetails;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;
import app.report.parse.IdCounter;
import app.session.DocumentSession;

import android.util.LongSparseArray;

public final class SingleStepPlanBuilder extends PlanBuilderBase {

	public SingleStepPlanBuilder(
		PlanBuilderConfig config,
		LongSparseArray<QuestionPath> activities,
		LongSparseArray<TimedEntry> recorded,
		IdCounter timeSource
	) {
		super(config, activities, recorded, timeSource);
	}

	public void addPictureStep(LocationLevel kind) {

		long taskId = nextStepId();
		Summary step = new Summary(taskId);
		step.setStartTime(ownerId);
		step.setEndTime(planId);
		step.setKind(kind);
		step.setState(ReportItemType.PICTURE);

		// then create the root level record
		long rootId = nextRecordId();
		addRootRecord(taskId, rootId);

		// Drawn before the session is looked up, so the counter advances even when no session
		// record follows.
		long scanId = nextRecordId();
		long distance = addItemWithRecord(taskId, rootId, scanId);

		step.setDistance(distance);
		steps.add(step);

	}

	/**
	 * Adds nothing when the source session has no document or its dialog has no start entry. Size
	 * always gets a value: the target's first start entry id, or 0 when the target, its document
	 * or that entry is missing.
	 */
	public final void addScanRecord(
			long root,
			long current,
			DocumentSession source,
			DocumentSession target
	) {

		EventRef sourceDocument = source.getDocument();
		AlphanumericOperation action;
		if (sourceDocument != null) {
			action = TimedEntry.findFirstStartEntry(dialogs.get(sourceDocument.getTimestamp()), events);
		} else {
			action = null;
		}

		if (null == action) {
			return;
		}

		EventRef targetDocument;
		AlphanumericOperation targetAction;
		long targetTimestamp;
		if (target != null && (targetDocument = target.getDocument()) != null
				&& (targetAction = TimedEntry.findFirstStartEntry(dialogs.get(targetDocument.getTimestamp()), events)) != null) {
			targetTimestamp = targetAction.getEntryId();
		} else {
			targetTimestamp = 0L;
		}

		// Adding the outer record
		RouteDetails record = new RouteDetails(nextRecordId());
		record.setStartTime(root);
		record.setMode(2);
		record.setTimeLimit(current);
		record.setEndTime(action.getEntryId());
		record.setCount(0);
		record.setPriority(action.getType().getCode());
		record.setRuleSet(ReasonType.UNASSIGNED);
		record.setDistance(action.getEndTime());
		if (action.getPayload() != null) {
			record.setDuration(action.getPayload().getKey());
			record.setDescription(action.getPayload().getName());
		}
		record.setSize(targetTimestamp);
		record.setTitle(action.getEncodingFlag());
		records.add(record);

	}

	/**
	 * Returns the session end time, which the caller stores as the step distance; a missing source
	 * session returns 0 and adds no records. The session record takes key as its id and the root
	 * record id as timeLimit, and key becomes the parent passed to addScanRecord.
	 */
	public final long addItemWithRecord(
			long root,
			long current,
			long key
	) {

		DocumentSession session = (DocumentSession) events.get(sourceKey.getTimestamp());
		if (session == null) {
			return 0L;
		}

		long top = session.getEndTime();

		RouteDetails record = new RouteDetails(key);
		record.setRouteKey(key);
		record.setStartTime(root);
		record.setMode(1);
		record.setTimeLimit(current);
		record.setEndTime(session.getEntryId());
		record.setCount(0);
		record.setPriority(session.getType().getCode());
		record.setRuleSet(ReasonType.UNASSIGNED);
		record.setDistance(session.getEndTime());
		record.setDuration(0L);

		DocumentSession target;
		if (targetKey != null) {
			target = (DocumentSession) events.get(targetKey.getTimestamp());
			if (target != null) {
				record.setSize(target.getEntryId());
			}
		} else {
			target = null;
		}

		records.add(record);

		addScanRecord(root, key, session, target);

		return top;

	}

	/**
	 * Same layout as the other root records: own id in current, step id as start time, -1
	 * timeLimit.
	 */
	public final void addRootRecord(
			long root,
			long current
	) {

		RouteDetails record = new RouteDetails(current);
		record.setRouteKey(current);
		record.setStartTime(root);
		record.setMode(0);
		record.setTimeLimit(-1L);
		record.setEndTime(parentId);
		record.setSize(rootId);
		record.setCount(0);
		record.setPriority(ScriptOpcode.STC.getCode());
		record.setRuleSet(ReasonType.UNASSIGNED);
		record.setDistance(0L);
		record.setDuration(0L);
		records.add(record);
	}
}
