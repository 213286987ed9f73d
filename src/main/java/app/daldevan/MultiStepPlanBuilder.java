package app.daldevan;

import app.enums.LocationLevel;
import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.model.ScriptOpcode;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;
import app.protocol.model.DriverActivity;
import app.protocol.model.QuestionPath;
import app.protocol.model.RouteDetails;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;
import app.report.parse.IdCounter;
import app.session.DocumentSession;

import android.util.LongSparseArray;

public final class MultiStepPlanBuilder extends PlanBuilderBase {

    public long placeId = 0L;
    public long jobId = 0L;
    public long productId = 0L;

    public Summary placeStep = null;
    public Summary jobStep = null;
    public Summary productStep = null;

    public int placeIndex = 0;
    public int jobIndex = 0;
    public int productIndex = 0;

    public long placeStepTime = 0L;
    public long jobStepTime = 0L;
    public long productStepTime = 0L;

    public MultiStepPlanBuilder(PlanBuilderConfig config,
                                LongSparseArray<QuestionPath> dialogs,
                                LongSparseArray<TimedEntry> events,
                                IdCounter ids) {
        super(config, dialogs, events, ids);
    }

    /**
     * Builds at most one place, one job and one product step from the source session's first end
     * entry. Each choice is routed by its isPlace, isJob and isProduct flags, and a choice with
     * several flags goes into each matching step.
     */
    public void addAllSteps() {

        // Look up the source and target sessions and the first entries of their documents
        DocumentSession sourceSession = (DocumentSession) events.get(sourceKey.getTimestamp());

        DocumentSession targetSession;
        if (targetKey != null) {
            targetSession = (DocumentSession) events.get(targetKey.getTimestamp());
        } else {
            targetSession = null;
        }

        QuestionPath sourceDocument;
        ChoiceOperation sourceModuleEnd;
        AlphanumericOperation sourceScanStart;
        if (sourceSession != null && (sourceDocument = dialogs.get(sourceSession.getDocument().getTimestamp())) != null) {
            sourceScanStart = TimedEntry.findFirstStartEntry(sourceDocument, events);
            sourceModuleEnd = TimedEntry.findFirstEndEntry(sourceDocument, events);
        } else {
            sourceModuleEnd = null;
            sourceScanStart = null;
        }

        QuestionPath targetDocument;
        long targetModuleStart;
        long targetModuleEnd;
        if (targetSession != null && (targetDocument = dialogs.get(targetSession.getDocument().getTimestamp())) != null) {
            // Once the target document is found, a missing start or end entry falls back to 0,
            // as when there is no target.
            AlphanumericOperation targetScanStart = TimedEntry.findFirstStartEntry(targetDocument, events);
            ChoiceOperation targetEnd = TimedEntry.findFirstEndEntry(targetDocument, events);
            targetModuleStart = targetScanStart != null ? targetScanStart.getEntryId() : 0L;
            targetModuleEnd = targetEnd != null ? targetEnd.getEntryId() : 0L;
        } else {
            // When there is no target, 0 is used for both target timestamps and is written into
            // the records' size fields.
            targetModuleStart = 0L;
            targetModuleEnd = 0L;
        }

        // No choice, no report to build
        if (sourceModuleEnd == null) {
            return;
        }

        for (DriverActivity activity : sourceModuleEnd.getChoices()) {

            // Create a joint record in the Places Step
            if (activity.isShowOnPlace()) {
                addPlaceChoice(
                    sourceSession,
                    targetSession,
                    sourceModuleEnd,
                    sourceScanStart,
                    targetModuleEnd,
                    targetModuleStart,
                    activity
                );
            }

            // Create a joint record in the Jobs Step
            if (activity.isShowOnJob()) {
                addJobChoice(
                    sourceSession,
                    targetSession,
                    sourceModuleEnd,
                    sourceScanStart,
                    targetModuleEnd,
                    targetModuleStart,
                    activity
                );
            }

            // Create a joint record in the Products Step
            if (activity.isShowOnProduct()) {
                addProductChoice(
                    sourceSession,
                    targetSession,
                    sourceModuleEnd,
                    sourceScanStart,
                    targetModuleEnd,
                    targetModuleStart,
                    activity
                );
            }

        }

    }

    /**
     * Writes the mode 1 record for the scan session. Its time limit links it to the root record
     * and its start time is the step id. Size stays unset when there is no target session.
     */
    public final void addScanRecord(
        DocumentSession sourceSession,
        DocumentSession targetSession,
        long root,
        long current,
        long start
    ) {
        RouteDetails record = new RouteDetails(current);
        record.setStartTime(start);
        record.setMode(1);
        record.setTimeLimit(root);
        record.setEndTime(sourceSession.getEntryId());
        if (targetSession != null) {
            record.setSize(targetSession.getEntryId());
        }
        record.setCount(0);
        record.setPriority(sourceSession.getType().getCode());
        record.setRuleSet(ReasonType.UNASSIGNED);
        record.setDistance(sourceSession.getEndTime());
        record.setDuration(0L);
        records.add(record);
    }

    public final void createJobStep(DocumentSession sourceSession) {

        // Step ids come from the sequence counter and record ids from the separate counter in
        // IdCounter, so the two kinds of id advance independently.
        jobId = nextStepId();
        jobStep = new Summary(jobId);
        jobStep.setStartTime(ownerId);
        jobStep.setEndTime(planId);
        jobStep.setKind(LocationLevel.JOB);
        jobStep.setState(ReportItemType.DOC_SCANNER);
        jobStep.setDistance(sourceSession.getEndTime());

        steps.add(jobStep);

    }


    public final void addJobChoice(
        DocumentSession sourceSession,
        DocumentSession targetSession,
        ChoiceOperation sourceModuleEnd,
        AlphanumericOperation sourceScanStart,
        long targetModuleEnd,
        long targetModuleStart,
        DriverActivity activity
    ) {

        // If this is the first time we encounter an activity for job,
        // do create the related Summary step and all the associated records
        if (null == jobStep) {

            // create the step summary
            createJobStep(sourceSession);

            // then create the root level record
            long rootRecord = nextRecordId();
            addRootRecord(rootRecord, jobId);

            // next, create one record for the scan session
            long scanRecord = nextRecordId();
            addScanRecord(sourceSession, targetSession, rootRecord, scanRecord, jobId);

            // next, create one record for the Popup.Scan.Start
            addItemRecord(sourceScanStart, jobId, scanRecord, targetModuleStart);

            // next, create one record for the Popup request
            jobStepTime = nextRecordId();
            addPopupRecord(sourceModuleEnd, targetModuleEnd, scanRecord, jobStepTime, jobId);

        }

        // next, create one record for the Popup.Choice request
        addChoiceRecord(sourceModuleEnd, targetModuleEnd, activity, jobId, jobStepTime, jobIndex);

        // increment and loop
        ++jobIndex;

    }

    public final void createPlaceStep(
        DocumentSession sourceSession
    ) {

        placeId = nextStepId();
        placeStep = new Summary(placeId);
        placeStep.setStartTime(ownerId);
        placeStep.setEndTime(planId);
        placeStep.setKind(LocationLevel.PLACE);
        placeStep.setState(ReportItemType.DOC_SCANNER);
        placeStep.setDistance(sourceSession.getEndTime());

        steps.add(placeStep);

    }

    public final void addPlaceChoice(
        DocumentSession sourceSession,
        DocumentSession targetSession,
        ChoiceOperation sourceModuleEnd,
        AlphanumericOperation sourceScanStart,
        long targetModuleEnd,
        long targetModuleStart,
        DriverActivity activity
    ) {

        // If this is the first time we encounter an activity for place,
        // do create the related Summary step and all the associated records
        if (null == placeStep) {

            // create the step summary
            createPlaceStep(sourceSession);

            // then create the root level record
            long rootRecord = nextRecordId();
            addRootRecord(rootRecord, placeId);

            // next, create one record for the scan session
            long scanRecord = nextRecordId();
            addScanRecord(sourceSession, targetSession, rootRecord, scanRecord, placeId);

            // next, create one record for the Popup.Scan.Start
            addItemRecord(sourceScanStart, placeId, scanRecord, targetModuleStart);

            // next, create one record for the Popup request
            placeStepTime = nextRecordId();
            addPopupRecord(sourceModuleEnd, targetModuleEnd, scanRecord, placeStepTime, placeId);

        }

        // next, create one record for the Popup.Choice request
        addChoiceRecord(sourceModuleEnd, targetModuleEnd, activity, placeId, placeStepTime, placeIndex);

        // increment and loop
        ++placeIndex;

    }

    public final void createProductStep(
        DocumentSession sourceSession
    ) {

        productId = nextStepId();
        productStep = new Summary(productId);
        productStep.setStartTime(ownerId);
        productStep.setEndTime(planId);
        productStep.setKind(LocationLevel.PRODUCT);
        productStep.setState(ReportItemType.DOC_SCANNER);
        productStep.setDistance(sourceSession.getEndTime());

        steps.add(productStep);

    }

    public final void addProductChoice(
        DocumentSession sourceSession,
        DocumentSession targetSession,
        ChoiceOperation sourceModuleEnd,
        AlphanumericOperation sourceScanStart,
        long targetModuleEnd,
        long targetModuleStart,
        DriverActivity activity
    ) {

        // If this is the first time we encounter an activity for product,
        // do create the related Summary step and all the associated records
        if (null == productStep) {

            // create the step summary
            createProductStep(sourceSession);

            // then create the root level record
            long rootRecord = nextRecordId();
            addRootRecord(rootRecord, productId);

            // next, create one record for the scan session
            long scanRecord = nextRecordId();
            addScanRecord(sourceSession, targetSession, rootRecord, scanRecord, productId);

            // next, create one record for the Popup.Scan.Start
            addItemRecord(sourceScanStart, productId, scanRecord, targetModuleStart);

            // next, create one record for the Popup request
            productStepTime = nextRecordId();
            addPopupRecord(sourceModuleEnd, targetModuleEnd, scanRecord, productStepTime, productId);

        }

        // next, create one record for the Popup.Choice request
        addChoiceRecord(sourceModuleEnd, targetModuleEnd, activity, productId, productStepTime, productIndex);

        // increment and loop
        ++productIndex;

    }

    /**
     * The third argument is stored as the time limit, not as an index, and the last argument is
     * stored as size. addJobChoice passes the step id, the scan record id and the target start
     * timestamp in that order.
     */
    public final void addItemRecord(
        AlphanumericOperation sourceScanStart,
        long start,
        long timeLimit,
        long index
    ) {

        if (sourceScanStart == null) {
            return;
        }

        RouteDetails record = new RouteDetails(nextRecordId());
        record.setStartTime(start);
        record.setMode(2);
        record.setTimeLimit(timeLimit);
        record.setEndTime(sourceScanStart.getEntryId());
        record.setSize(index);
        record.setCount(1);
        record.setPriority(sourceScanStart.getType().getCode());
        record.setRuleSet(ReasonType.UNASSIGNED);
        record.setDistance(sourceScanStart.getEndTime());
        if (sourceScanStart.getPayload() != null) {
            record.setDuration(sourceScanStart.getPayload().getKey());
        }
        records.add(record);

    }

    /**
     * Here index is the record's own id and timeLimit is the parent scan record id.
     */
    public final void addPopupRecord(
        ChoiceOperation source,
        long destination,
        long timeLimit,
        long index,
        long start
    ) {
        RouteDetails record = new RouteDetails(index);
        record.setStartTime(start);
        record.setMode(2);
        record.setTimeLimit(timeLimit);
        record.setEndTime(source.getEntryId());
        record.setSize(destination);
        record.setCount(0);
        record.setPriority(source.getType().getCode());
        record.setRuleSet(ReasonType.POPUP_CHOICE);
        record.setDistance(source.getEndTime());
        record.setDuration(0L);
        records.add(record);
    }

    /**
     * root is the record id and start is the step id. This order is the reverse of
     * SingleStepPlanBuilder.addRootRecord.
     */
    public final void addRootRecord(
        long root,
        long start
    ) {
        RouteDetails record = new RouteDetails(root);
        record.setStartTime(start);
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

    public final void addChoiceRecord(
        ChoiceOperation sourceModuleEnd,
        long targetModuleEnd,
        DriverActivity activity,
        long start,
        long timeLimit,
        int index
    ) {

        // Mode 3 marks a choice record. Its position comes from the activity's own index, while
        // count is the running index within this step.
        RouteDetails record = new RouteDetails(nextRecordId());
        record.setStartTime(start);
        record.setMode(3);
        record.setTimeLimit(timeLimit);
        record.setEndTime(sourceModuleEnd.getEntryId());
        record.setSize(targetModuleEnd);
        record.setCount(index);
        record.setSlot(activity.getIndex());
        record.setPriority(ScriptOpcode.CHOICE.getCode());
        record.setRuleSet(ReasonType.UNASSIGNED);
        record.setDistance(activity.getDuration());
        record.setDuration(0L);
        record.setTitle(activity.getStatusCode());
        record.setOffset(activity.getTimestamp());
        records.add(record);

    }

}
