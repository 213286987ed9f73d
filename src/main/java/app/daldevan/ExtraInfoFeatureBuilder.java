/*
 * Turns a choice operation into plan steps and records. buildFeatures checks the report item type
 * and looks up the source choice operation. When the target key resolves, it also takes a copy of
 * the target's choices. buildChoiceFeatures then walks each source choice and sends it down the
 * place, job and product paths according to its show flags. Each path creates one group Summary
 * step and a root record on first use, then adds a mode 1 record for the choice and mode 2 records
 * for the numeric and alphanumeric entries of the choice's own question sequence. The group
 * summaries, root ids and per-group counters are instance fields that are never reset, so repeated
 * calls on one builder add to the same groups and keep counting.
 */
package app.daldevan;

import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.event.NumericOperation;
import app.form.model.ScriptOpcode;
import app.enums.LocationLevel;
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

import java.util.ArrayList;
import java.util.List;

/***
 * Builds a summary feature for each place/job/product group in a choice list.
 */
public final class ExtraInfoFeatureBuilder extends PlanBuilderBase {
    /**
     * Group steps created by the ensure methods; null means that group has no step or root record
     * yet, and once set each one is reused for every later choice routed to it.
     */
    public Summary placeGroup = null;
    public Summary jobGroup = null;
    public Summary productGroup = null;
    /**
     * Running positions of choice records within each group: each add method stores the current
     * value as the record's count and then increments it, so the first job choice gets 0 and the
     * second gets 1.
     */
    public int placeCount = 0;
    public int jobCount = 0;
    public int productCount = 0;
    /**
     * Ids of each group's root record, assigned in the ensure methods and written as the time
     * limit of that group's choice records, which is how a choice record points at its root.
     */
    public long placeId = 0;
    public long jobId = 0;
    public long productId = 0;
    /**
     * Id of the most recent place choice record; buildPlaceFeatures sets it just before
     * addPlaceFeature reads it, whereas the job and product paths pass their id as an argument.
     */
    public long placeFeatureId = 0;


    public ExtraInfoFeatureBuilder(
            final PlanBuilderConfig config,
            final LongSparseArray<QuestionPath> stepsById,
            final LongSparseArray<TimedEntry> recordsById,
            final IdCounter idCounter) {
        super(config, stepsById, recordsById, idCounter);
    }

    /**
     * Creates a root feature of the given type.
     */
    public void buildFeatures(final ReportItemType rit) {
        // Only these three types have a rule set in addFeatureRecord; any other value, including
        // null, is rejected before any lookup.
        if (rit != ReportItemType.EXTRA_INFO
                && rit != ReportItemType.ANOMALY
                && rit != ReportItemType.PALLET) {
            throw new UnsupportedOperationException("Invalid feature type: " + rit);
        }

        final ChoiceOperation choiceOperationWithEndTime =
                (ChoiceOperation) events.get(sourceKey.getTimestamp());

        // The target's choices are copied into a new list and later matched to source choices by
        // position to find referenced sequence ids; the list stays null when there is no target
        // key or its operation is not found.
        List<DriverActivity> choices = null;
        if (targetKey != null) {
            final ChoiceOperation sc = (ChoiceOperation) events.get(targetKey.getTimestamp());
            if (sc != null) {
                choices = new ArrayList<>(sc.getChoices());
            }
        }

        // A missing source operation ends the call with no steps or records added, even when the
        // target lookup succeeded.
        if (choiceOperationWithEndTime == null)
            return;

        buildChoiceFeatures(rit, choiceOperationWithEndTime, choices);
    }


    /**
     * Builds a summary feature.
     */
    public final void addFeatureRecord(final long id, final Summary feature, final long ref,
            final int count, final ReportItemType rit, final ChoiceOperation op,
            final DriverActivity choice) {

        // The record links to its group through the Summary key (start time) and to the group's
        // root record through ref (time limit); mode 1 marks a choice record, as against 0 for
        // roots and 2 for data children.
        final RouteDetails task = new RouteDetails(id);
        task.setStartTime(feature.getKey());
        task.setMode(1);
        task.setTimeLimit(ref);
        task.setEndTime(op.getEntryId());
        // End time and size both take the operation's entry id here, unlike child records whose
        // size comes from a referenced sequence.
        task.setSize(op.getEntryId());
        task.setCount(count);
        // Slot keeps the choice's own index, while count is its position among choices already
        // added to this group, so the two differ when earlier choices were not shown in the group.
        task.setSlot(choice.getIndex());
        // use the same priority as choice
        task.setPriority(ScriptOpcode.CHOICE.getCode());

        // Rule set mirrors the report item type; buildFeatures has already limited rit to these
        // three values.
        if (rit == ReportItemType.ANOMALY) {
            task.setRuleSet(ReasonType.ANOMALY);
        } else if (rit == ReportItemType.PALLET) {
            task.setRuleSet(ReasonType.PALLET);
        } else if (rit == ReportItemType.EXTRA_INFO) {
            task.setRuleSet(ReasonType.EXTRA_INFO);
        }

        // Distance is the operation's end time, the same for every choice of the operation, while
        // duration, title and offset come from the choice itself.
        task.setDistance(op.getEndTime());
        task.setDuration(choice.getDuration());
        task.setTitle(choice.getStatusCode());
        task.setOffset(choice.getTimestamp());

        records.add(task);
    }


    /**
     * Adds one job choice record under the job root and advances the job counter; jobGroup is
     * dereferenced for its key, so ensureJobGroup has to run first.
     */
    public final void addJobFeature(final ReportItemType rit, final ChoiceOperation op,
            final DriverActivity choice, final long id) {
        addFeatureRecord(id, jobGroup, jobId, jobCount, rit, op, choice);
        jobCount++;
    }

    /**
     * Uses placeFeatureId as the record id rather than a parameter, so buildPlaceFeatures assigns
     * that field before calling this.
     */
    public final void addPlaceFeature(final ReportItemType rit, final ChoiceOperation op,
            final DriverActivity choice) {
        addFeatureRecord(placeFeatureId, placeGroup, placeId, placeCount, rit, op, choice);
        placeCount++;
    }

    /**
     * Adds one product choice record under the product root and advances the product counter;
     * ensureProductGroup has to run first.
     */
    public final void addProductFeature(final ReportItemType rit, final ChoiceOperation op,
            final DriverActivity choice, final long id) {
        addFeatureRecord(id, productGroup, productId, productCount, rit, op, choice);
        productCount++;
    }


    /**
     * Order matters: the group and its root must exist before the choice record, and the choice
     * record's id is reserved before its children so they can name it as parent.
     */
    public final void buildJobFeatures(final ReportItemType rit, final ChoiceOperation op,
            final List<Long> prevIds, final DriverActivity choice) {

        ensureJobGroup(rit, op);

        //rac job record
        final long id = nextRecordId();
        addJobFeature(rit, op, choice, id);

        addNumericFeatures(prevIds, choice, id, jobGroup);
    }


    /**
     * Only the first job choice creates the group step and root record; later calls return at
     * once, which is how every job choice ends up sharing one group key and one root id.
     */
    public final void ensureJobGroup(final ReportItemType rit, final ChoiceOperation op) {
        if (jobGroup != null)
            return;

        // add a job step. make sure jid is same for all jobs
        final long newGroupId = nextStepId();
        jobGroup = new Summary(newGroupId);
        jobGroup.setStartTime(ownerId);
        jobGroup.setEndTime(planId);
        jobGroup.setKind(LocationLevel.JOB);
        jobGroup.setState(rit);
        // Group distance comes from the operation passed on first use; later choices don't change
        // it.
        jobGroup.setDistance(op.getEndTime());
        steps.add(jobGroup);

        // root job record
        jobId = nextRecordId();
        // The root record takes the builder's parentId and rootId instead of any choice data, with
        // mode 0, time limit -1, count 0 and the STC code as priority.
        final RouteDetails task = new RouteDetails(jobId);
        task.setStartTime(newGroupId);
        task.setMode(0);
        task.setTimeLimit(-1);
        task.setEndTime(parentId);
        task.setSize(rootId);
        task.setCount(0);
        task.setPriority(ScriptOpcode.STC.getCode());
        task.setRuleSet(ReasonType.UNASSIGNED);
        task.setDistance(0);
        task.setDuration(0);
        records.add(task);
    }


    public final void buildPlaceFeatures(final ReportItemType rit, final ChoiceOperation op,
            final List<Long> previousIds, final DriverActivity choice) {
        ensurePlaceGroup(rit, op);

        // A fresh record id is reserved for each place choice and stored in the field that
        // addPlaceFeature reads.
        placeFeatureId = nextRecordId();
        addPlaceFeature(rit, op, choice);

        addNumericFeatures(previousIds, choice, placeFeatureId, placeGroup);
    }


    /**
     * Same one-time pattern as ensureJobGroup with the PLACE kind; the root id goes to placeId.
     */
    public final void ensurePlaceGroup(final ReportItemType rit, final ChoiceOperation op) {
        if (placeGroup != null)
            return;

        // add a place step. make sure pid is same for all places
        final long newGroupId = nextStepId();
        placeGroup = new Summary(newGroupId);
        placeGroup.setStartTime(ownerId);
        placeGroup.setEndTime(planId);
        placeGroup.setKind(LocationLevel.PLACE);
        placeGroup.setState(rit);
        placeGroup.setDistance(op.getEndTime());
        steps.add(placeGroup);

        // root place record
        placeId = nextRecordId();
        final RouteDetails task = new RouteDetails(placeId);
        task.setStartTime(newGroupId);
        task.setMode(0);
        task.setTimeLimit(-1);
        task.setEndTime(parentId);
        task.setSize(rootId);
        task.setCount(0);
        task.setPriority(ScriptOpcode.STC.getCode());
        task.setRuleSet(ReasonType.UNASSIGNED);
        task.setDistance(0);
        task.setDuration(0);
        records.add(task);
    }


    public final void buildProductFeatures(final ReportItemType rit, final ChoiceOperation op,
            final List<Long> referenced, final DriverActivity choice) {

        ensureProductGroup(rit, op);

        //rac product record
        final long id = nextRecordId();
        addProductFeature(rit, op, choice, id);

        addNumericFeatures(referenced, choice, id, productGroup);
    }


    /**
     * Same one-time pattern as ensureJobGroup with the PRODUCT kind; the root id goes to
     * productId.
     */
    public final void ensureProductGroup(final ReportItemType rit, final ChoiceOperation op) {
        if (productGroup != null)
            return;

        // add a product step. make sure pid is same for all products
        final long newGroupId = nextStepId();
        productGroup = new Summary(newGroupId);
        productGroup.setStartTime(ownerId);
        productGroup.setEndTime(planId);
        productGroup.setKind(LocationLevel.PRODUCT);
        productGroup.setState(rit);
        productGroup.setDistance(op.getEndTime());
        steps.add(productGroup);

        // root product record
        productId = nextRecordId();
        final RouteDetails task = new RouteDetails(productId);
        task.setStartTime(newGroupId);
        task.setMode(0);
        task.setTimeLimit(-1);
        task.setEndTime(parentId);
        task.setSize(rootId);
        task.setCount(0);
        task.setPriority(ScriptOpcode.STC.getCode());
        task.setRuleSet(ReasonType.UNASSIGNED);
        task.setDistance(0);
        task.setDuration(0);
        records.add(task);
    }


    /**
     * Numeric and alphanumeric children of a selected choice.
     */
    public final void addNumericFeatures(final List<Long> references, final DriverActivity choice,
            final long referenceId, final Summary feature) {
        // A choice with no event reference, or whose sequence isn't in dialogs, adds no children.
        final EventRef choiceRef = choice.getEventRef();
        if (choiceRef == null) {
            return;
        }

        // numCount is the entry's position in the sequence and advances for every entry, skipped
        // types included, so it indexes references by position; dataCount counts only children
        // actually added and becomes each child's count. For NUMERIC, CHOICE, ALPHA_NUMERIC the
        // numeric gets count 0 and size references[0], and the alphanumeric gets count 1 and size
        // references[2].
        int numCount = 0;
        int dataCount = 0;
        // A choice whose event sequence is missing has no children to add.
        final QuestionPath eventSequence = dialogs.get(choiceRef.getTimestamp());
        if (eventSequence == null) {
            return;
        }
        for (EventRef potentialRef : eventSequence.getEntries()) {
            if (potentialRef.getType().equals(ScriptOpcode.NUMERIC)) {
                // ... add a numeric
                final NumericOperation nop =
                        (NumericOperation) events.get(potentialRef.getTimestamp());
                if (nop != null) {
                    final RouteDetails task = new RouteDetails(nextRecordId());
                    task.setStartTime(feature.getKey());
                    task.setMode(2);
                    task.setTimeLimit(referenceId);
                    task.setEndTime(nop.getEntryId());
                    // Without referenced ids the size is left unset.
                    if (references != null) {
                        task.setSize(references.get(numCount));
                    }
                    task.setCount(dataCount);
                    dataCount++;
                    task.setPriority(nop.getType().getCode());
                    task.setRuleSet(ReasonType.UNASSIGNED);
                    task.setDistance(nop.getEndTime());
                    task.setDuration(0);
                    task.setSubtitle(nop.getPatternString());
                    task.setTitle(nop.getFlagsString());
                    task.setDescription("");
                    records.add(task);
                }
            } else if (potentialRef.getType().equals(ScriptOpcode.ALPHA_NUMERIC)) {
                // ... an alphanumeric feature
                final AlphanumericOperation op =
                        (AlphanumericOperation) events.get(potentialRef.getTimestamp());

                // The helper returns the updated data count, which is stored back here so the next
                // child doesn't reuse the same count.
                dataCount = addAlphaNumericFeature(references, choice, feature, referenceId, dataCount,
                        numCount, op);
            }
            numCount++;
        }
    }


    public final void buildChoiceFeatures(final ReportItemType rit, final ChoiceOperation op,
            final List<DriverActivity> referringChoices) {

        // index pairs each source choice with the target choice at the same position.
        int index = 0;
        List<Long> referenced = null;
        for (final DriverActivity choice : op.getChoices()) {
            // resolve the child choice for this one, if any
            if (referringChoices != null && referringChoices.size() > index) {
                referenced = resolveSequenceIds(referringChoices, index, referenced);
            }
            // The three flags are checked independently, so one choice can produce records in the
            // place, job and product groups, each with its own record id and children.
            if (choice.isShowOnPlace()) {
                buildPlaceFeatures(rit, op, referenced, choice);
            }
            if (choice.isShowOnJob()) {
                buildJobFeatures(rit, op, referenced, choice);

            }
            if (choice.isShowOnProduct()) {
                buildProductFeatures(rit, op, referenced, choice);
            }
            index++;
        }
    }


    /**
     * @param choice   an operation this alpha numeric is a child of
     * @param referenceId the feature record of the choice, the child's parent
     * @param op       a child alpha numeric operation
     * @param count    number of previous children
     * @param dataSize number of previous reference children
     * @return number of children plus this child processed
     */
    public final int addAlphaNumericFeature(final List<Long> references, final DriverActivity choice,
            final Summary feature, final long referenceId, int dataSize, int count,
            final AlphanumericOperation op) {
        // A null operation adds nothing and returns dataSize unchanged; otherwise the record takes
        // dataSize as its count and the returned value is one higher. Here count is the sequence
        // position used to index references.
        if (op != null) {
            final RouteDetails task = new RouteDetails(nextRecordId());
            task.setStartTime(feature.getKey());
            task.setMode(2);
            task.setTimeLimit(referenceId);
            task.setEndTime(op.getEntryId());
            if (references != null) {
                task.setSize(references.get(count));
            }
            task.setCount(dataSize);
            dataSize++;
            task.setPriority(op.getType().getCode());
            task.setRuleSet(ReasonType.UNASSIGNED);
            // Distance comes from the parent choice's duration, whereas numeric children use their
            // operation's end time.
            task.setDistance(choice.getDuration());
            // Duration and description stay unset when the operation has no payload.
            if (op.getPayload() != null) {
                task.setDuration(op.getPayload().getKey());
                task.setDescription(op.getPayload().getName());
            }
            task.setTitle(op.getEncodingFlag());
            task.setCodeFormat(op.getCharset());
            records.add(task);
        }
        return dataSize;
    }


    /**
     * If an op bears a reference to another sequence, resolves it.
     */
    public final List<Long> resolveSequenceIds(final List<DriverActivity> referringChoices, final int i,
            List<Long> ids) {
        // Returns a new list of the referenced sequence's entry timestamps in sequence order; if
        // the referring choice has no event reference or its sequence isn't in dialogs, the ids
        // passed in come back as they are.
        final EventRef ref = referringChoices.get(i).getEventRef();
        if (ref != null) {
            final QuestionPath referencedSeq = dialogs.get(ref.getTimestamp());
            if (referencedSeq != null) {
                ids = new ArrayList<>();
                for (EventRef r : referencedSeq.getEntries()) {
                    ids.add(r.getTimestamp());
                }
            }
        }
        return ids;
    }
}
