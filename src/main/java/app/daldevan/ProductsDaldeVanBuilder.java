/*
 * Builds one products-scan step and its RouteDetails records from a choice entry. addProductsScan
 * adds a Summary and a root record, then for each choice of the source ChoiceOperation adds an
 * outer record and, when that choice's dialog has a start entry, a link record under it. Target
 * choices are matched to source choices by position.
 */
package app.daldevan;

import app.enums.LocationLevel;
import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.model.ScriptOpcode;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;
import app.protocol.model.DriverActivity;
import app.protocol.model.EventRef;
import app.protocol.model.QuestionPath;
import app.protocol.model.RouteDetails;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;
import app.report.parse.IdCounter;

import android.util.LongSparseArray;

public final class ProductsDaldeVanBuilder extends PlanBuilderBase {

    public ProductsDaldeVanBuilder(
        PlanBuilderConfig config,
        LongSparseArray<QuestionPath> activities,
        LongSparseArray<TimedEntry> recorded,
        IdCounter timeSource
    ) {
        super(config, activities, recorded, timeSource);
    }

    /**
     * The step and root record are added before the source choice is checked, so a missing source
     * entry still leaves one Summary and one root record in the lists.
     */
    public void addProductsScan(LocationLevel kind) {

        long taskId = nextStepId();
        createScanStep(kind, taskId);

        // then create the root level record
        long scanId = nextRecordId();
        // Argument order is (step id, record id): the root record takes scanId as its own id and
        // taskId as its start time.
        addRootRecord(taskId, scanId);

        ChoiceOperation sourceChoice = (ChoiceOperation) events.get(sourceKey.getTimestamp());
        ChoiceOperation targetChoice = targetKey != null
                ? (ChoiceOperation) events.get(targetKey.getTimestamp())
                : null;

        if (sourceChoice == null) {
            return;
        }

        // index and offset both rise once per choice, so they stay equal: index picks the target
        // choice at the same position and offset becomes the count; the third choice gives 2 for
        // both.
        int index = 0;
        int offset = 0;

        for (DriverActivity activity : sourceChoice.getChoices()) {

            long eventId = nextRecordId();
            DriverActivity next = addProductRecord(taskId, scanId, sourceChoice, targetChoice, index, offset, activity, eventId);
            ++offset;

            // eventId, the outer record's id, becomes the link record's timeLimit, placing each
            // link under its outer record.
            addProductLink(taskId, activity, eventId, next);

            ++index;

        }

    }

    /**
     * Uses the step id as start time and the root record id as timeLimit, and returns the target
     * choice at the same position or null. With three source and two target choices, the third
     * call returns null and leaves size unset.
     */
    public final DriverActivity addProductRecord(
            long root,
            long current,
            ChoiceOperation sourceChoice,
            ChoiceOperation targetChoice,
            int targetIndex,
            int index,
            DriverActivity activity,
            long key
    ) {

        // Adding the outer record
        RouteDetails record = new RouteDetails(key);
        record.setRouteKey(key);
        record.setStartTime(root);
        record.setMode(1);
        record.setTimeLimit(current);
        record.setEndTime(sourceChoice.getEntryId());
        record.setCount(index);
        record.setPriority(sourceChoice.getType().getCode());
        record.setRuleSet(ReasonType.UNASSIGNED);
        record.setDistance(activity.getDuration());
        record.setDuration(0L);

        DriverActivity targetActivity;
        if (targetChoice != null) {
            // positions beyond the target's choices have no target activity.
            targetActivity = targetIndex < targetChoice.getChoices().size()
                    ? targetChoice.getChoices().get(targetIndex)
                    : null;
            if (targetActivity != null) {
                record.setSize(targetChoice.getEntryId());
            }
        } else {
            targetActivity = null;
        }

        records.add(record);

        return targetActivity;

    }

    /**
     * Adds nothing when the choice has no EventRef or its dialog yields no start entry; duration
     * and description are filled only when a payload is present.
     */
    public final void addProductLink(long root, DriverActivity activity, long current, DriverActivity target) {

        EventRef key = activity.getEventRef();
        AlphanumericOperation action;
        if (key != null) {
            action = TimedEntry.findFirstStartEntry(dialogs.get(key.getTimestamp()), events);
        } else {
            action = null;
        }

		if (null == action) {
			return;
		}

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
		record.setTitle(action.getEncodingFlag());
		if (target != null) {
			EventRef value = target.getEventRef();
			if (value != null) {
				// The size is only set when the linked target dialog contains a start entry.
				AlphanumericOperation targetAction = TimedEntry.findFirstStartEntry(dialogs.get(value.getTimestamp()), events);
				if (targetAction != null) {
					record.setSize(targetAction.getEntryId());
				}
			}
		}
		records.add(record);

	}

	public final void createScanStep(LocationLevel kind, long taskId) {

        Summary step = new Summary(taskId);
        step.setStartTime(ownerId);
        step.setEndTime(planId);
        step.setKind(kind);
        step.setState(ReportItemType.PRODUCTS_SCAN);
        step.setDistance(0L);
        steps.add(step);

	}

	/**
	 * Child records carry their parent record id in timeLimit; the root gets -1 instead, with the
	 * config's parentId and rootId in endTime and size.
	 */
	private void addRootRecord(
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
