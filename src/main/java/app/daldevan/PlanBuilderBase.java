/*
 * Holds the state every plan builder shares: ids and event keys copied from a PlanBuilderConfig at
 * construction, the dialog and timed-entry lookup tables, an IdCounter for fresh ids, and two
 * lists that subclasses append to. Callers read the built Summary steps and RouteDetails records
 * through getSteps and getRecords, which return the live lists in the order entries were added.
 */
package app.daldevan;

import app.protocol.model.EventRef;
import app.protocol.model.QuestionPath;
import app.protocol.model.RouteDetails;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;
import app.report.parse.IdCounter;

import android.util.LongSparseArray;

import java.util.LinkedList;
import java.util.List;

public abstract class PlanBuilderBase {

    public final long ownerId;
    public final long planId;
    public final long parentId;
    public final long rootId;

    public final EventRef sourceKey;
    public final EventRef targetKey;

    public final LongSparseArray<QuestionPath> dialogs;
    public final LongSparseArray<TimedEntry> events;
    public final IdCounter ids;

    public final List<RouteDetails> records;
    public final List<Summary> steps;

    public PlanBuilderBase(
        PlanBuilderConfig config,
        LongSparseArray<QuestionPath> dialogs,
        LongSparseArray<TimedEntry> events,
        IdCounter ids
    ) {
        ownerId = config.getOwnerId();
        planId = config.getPlanId();
        parentId = config.getParentId();
        rootId = config.getRootId();
        sourceKey = config.getSourceKey();
        targetKey = config.getTargetKey();
        this.dialogs = dialogs;
        this.events = events;
        this.ids = ids;
        records = new LinkedList<>();
        steps = new LinkedList<>();
    }

    /**
     * Step ids come from the counter's sequence and record ids from its separate counter method;
     * this class never draws one kind through the other.
     */
    public final long nextStepId() {
        return ids.nextSequence();
    }

    public final List<Summary> getSteps() {
        return steps;
    }

    public final List<RouteDetails> getRecords() {
        return records;
    }

    public final long nextRecordId() {
        return ids.nextCounter();
    }

}
