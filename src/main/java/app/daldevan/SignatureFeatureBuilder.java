/*
 * Builds the plan entries for a signature. buildSignature creates a group Summary of the given
 * level and adds its root record. When the source key resolves to a SignatureSession, it also adds
 * a document marker record and one answer record per entry of that session's question sequence. A
 * SignatureSession found through targetKey supplies reference ids: its own sequence's entry
 * timestamps are matched to the source entries by position and stored as each answer's size. The
 * answer helpers return the last resolved reference so the walk can keep it for later entries of
 * the same type.
 */
package app.daldevan;

import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.model.AssignmentType;
import app.form.model.ScriptOpcode;
import app.enums.LocationLevel;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;
import app.protocol.model.EventRef;
import app.protocol.model.QuestionPath;
import app.protocol.model.RouteDetails;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;
import app.report.parse.IdCounter;
import app.session.DocumentSession;
import app.session.SignatureSession;

import android.util.LongSparseArray;

import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;

public final class SignatureFeatureBuilder extends PlanBuilderBase {

    public SignatureFeatureBuilder(
            final PlanBuilderConfig config,
            final LongSparseArray<QuestionPath> stepsById,
            final LongSparseArray<TimedEntry> recordsById,
            final IdCounter idCounter) {
        super(config, stepsById, recordsById, idCounter);
    }


    /**
     * Root record for the group: mode 0, no time limit, under the builder's parentId and rootId;
     * unlike the other records in this class except the document marker, it sets its route key to
     * its own id.
     */
    private void addRootNode(final long key, final long id) {
        final RouteDetails task = new RouteDetails(id);
        task.setRouteKey(id);
        task.setStartTime(key);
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
     * Creates a root feature of the given type.
     */
    public void buildSignature(final LocationLevel level) {
        // The group step is added even when no session is found, with only its root record and
        // distance 0.
        final long groupId = nextStepId();
        final Summary newGroup = new Summary(groupId);
        newGroup.setStartTime(ownerId);
        newGroup.setEndTime(planId);
        newGroup.setKind(level);

        newGroup.setState(ReportItemType.SIGNATURE);
        // ... root signature record
        final long rootRecordId = nextRecordId();
        addRootNode(groupId, rootRecordId);
        // ... resolve signature session record
        final SignatureSession session =
                (SignatureSession) events.get(sourceKey.getTimestamp());
        long distance = 0;
        if (session != null) {
            buildSignatureInstructions(groupId, rootRecordId, session);
            // Distance is the session's end time when the source session exists, otherwise it
            // stays 0.
            distance = session.getEndTime();
        }
        newGroup.setDistance(distance);

        steps.add(newGroup);
    }


    public final void buildSignatureInstructions(final long key, final long rootId,
            final SignatureSession ds) {
        // do we have a signature to restore
        SignatureSession signatureSession = null;
        if (targetKey != null) {
            // we have a reference
            signatureSession = (SignatureSession) events.get(targetKey.getTimestamp());
        }
        // ... add a document session (marker task)
        final long documentId = nextRecordId();
        addDocumentNode(key, rootId, ds, signatureSession, documentId);

        // Entries come from the source session's document sequence, reference ids from the
        // reference session's document sequence.
        final QuestionPath questionSequence = dialogs.get(ds.getDocument().getTimestamp());
        List<Long> childIds = collectChildIds(signatureSession, null);
        // count and referenceIndex start together and both advance after every entry, handled or
        // not, so an entry's position picks its reference id. The three ref variables live across
        // entries: when childIds is shorter than the sequence, an answer reuses the last reference
        // resolved for its type.
        int count = 0;
        int referenceIndex = 0;
        DocumentSession docRef = null;
        AlphanumericOperation alphaRef = null;
        ChoiceOperation choiceRef = null;
        for (EventRef potentialRef : questionSequence.getEntries()) {
            switch (potentialRef.getType()) {
                case ALPHA_NUMERIC:
                    alphaRef =
                            addAlphaNumericAnswer(key, documentId, childIds, referenceIndex, alphaRef,
                                    count, potentialRef);
                    break;
                case CHOICE:
                    final ChoiceOperation cop =
                            (ChoiceOperation) events.get(potentialRef.getTimestamp());
                    // Choice references are resolved inline by the same rule as the helpers: only
                    // an in-range index replaces the previous choiceRef.
                    if (childIds != null && childIds.size() > referenceIndex) {
                        choiceRef = (ChoiceOperation) events.get(childIds.get(referenceIndex));
                    }
                    addChoiceAnswer(key, documentId, choiceRef, count, cop);
                    break;
                case DOCUMENT_SESSION:
                    docRef =
                            addDocumentSessionAnswer(key, documentId, childIds, referenceIndex, docRef,
                                    count, potentialRef);
                    break;
                // Unhandled entry types are only logged; they still use up a position.
                default:
                    Log.e("SignatureFeatureBuilder", "QP Signature Instruction Type we don't handle: " +
                            potentialRef.getType());
                    break;
            }
            count++;
            referenceIndex++;
        }
    }


    /**
     * A document session (marker task only).
     */
    public final void addDocumentNode(final long key, final long rootId, final SignatureSession ds,
            final SignatureSession signatureReference, final long documentId) {
        // document session task
        final RouteDetails task = new RouteDetails(documentId);
        // Marker record with mode 1 under the root record; end time and distance come from the
        // source session, and size from the reference session when there is one.
        task.setRouteKey(documentId);
        task.setStartTime(key);
        task.setMode(1);
        task.setTimeLimit(rootId);
        task.setEndTime(ds.getEntryId());
        if (signatureReference != null) {
            task.setSize(signatureReference.getEntryId());
        }
        task.setCount(0);
        task.setPriority(ds.getType().getCode());
        task.setRuleSet(ReasonType.UNASSIGNED);
        task.setDistance(ds.getEndTime());
        task.setDuration(0);
        records.add(task);
    }


    /**
     * An alpha numeric response.
     */
    public final AlphanumericOperation addAlphaNumericAnswer(final long key, final long documentId,
            List<Long> childIds, int referenceIndex, AlphanumericOperation alphaRef, int count,
            final EventRef potentialRef) {

        // The reference is updated even when the answer itself is missing, and is returned so the
        // caller keeps it for later alphanumeric entries.
        final AlphanumericOperation op =
                (AlphanumericOperation) events.get(potentialRef.getTimestamp());
        if (childIds != null && childIds.size() > referenceIndex) {
            alphaRef =
                    (AlphanumericOperation) events.get(childIds.get(referenceIndex));
        }
        if (op != null) {
            // ... add it as an INFORM with a  DOCUMENT_SESSION parent
            final RouteDetails task = new RouteDetails(nextRecordId());
            task.setStartTime(key);
            task.setMode(2);
            task.setTimeLimit(documentId);
            task.setEndTime(op.getEntryId());
            if (alphaRef != null) {
                task.setSize(alphaRef.getEntryId());
            }
            task.setCount(count);
            task.setPriority(op.getType().getCode());
            task.setRuleSet(ReasonType.UNASSIGNED);
            task.setDistance(op.getEndTime());
            // Duration and description are set only when a payload is present.
            if (op.getPayload() != null) {
                task.setDuration(op.getPayload().getKey());
                task.setDescription(op.getPayload().getName());
            }
            task.setTitle(op.getEncodingFlag());

            records.add(task);
        }
        return alphaRef;
    }


    /**
     * A document session response.
     */
    public final DocumentSession addDocumentSessionAnswer(final long key, final long documentId,
            final List<Long> childIds, int referenceIndex, DocumentSession ds, int count,
            final EventRef p) {

        // Same pattern as addAlphaNumericAnswer for nested document sessions: ds is replaced only
        // when childIds has an entry at this position, and the record gets zero distance and
        // duration.
        final DocumentSession sub = (DocumentSession) events.get(p.getTimestamp());
        if (childIds != null && childIds.size() > referenceIndex) {
            ds = (DocumentSession) events.get(childIds.get(referenceIndex));
        }
        if (sub != null) {
            // ... add it as an INFORM with a  DOCUMENT_SESSION parent
            final RouteDetails task = new RouteDetails(nextRecordId());
            task.setStartTime(key);
            task.setMode(2);
            task.setTimeLimit(documentId);
            task.setEndTime(sub.getEntryId());
            if (ds != null) {
                task.setSize(ds.getEntryId());
            }
            task.setCount(count);
            task.setPriority(sub.getType().getCode());
            task.setRuleSet(ReasonType.UNASSIGNED);
            task.setDistance(0);
            task.setDuration(0);
            records.add(task);
        }
        return ds;
    }


    /**
     * A choice response.
     */
    public final void addChoiceAnswer(final long key, long documentId, final ChoiceOperation ref, int count,
            final ChoiceOperation op) {
        // A missing answer operation adds nothing; the caller has already updated choiceRef for
        // this position.
        if (op == null) {
            return;
        }

        // add it as an INFORM with a DOCUMENT_SESSION parent
        final RouteDetails task = new RouteDetails(nextRecordId());
        task.setStartTime(key);
        task.setMode(2);
        task.setTimeLimit(documentId);
        task.setEndTime(op.getEntryId());
        if (ref != null) {
            task.setSize(ref.getEntryId()); // associate with the reference
        }
        task.setCount(count);
        task.setPriority(op.getType().getCode());
        // OPINION and YES_NO_CHOICE statuses map to the reason type of the same name; any other
        // status becomes UNASSIGNED.
        if (op.getChoiceStatus() == AssignmentType.OPINION) {
            task.setRuleSet(ReasonType.OPINION);
        } else if (op.getChoiceStatus() == AssignmentType.YES_NO_CHOICE) {
            task.setRuleSet(ReasonType.YES_NO_CHOICE);
        } else {
            task.setRuleSet(ReasonType.UNASSIGNED);
        }
        task.setDistance(op.getEndTime());
        task.setDuration(0);
        records.add(task);
    }


    /**
     * Collects ids from given sequence, if one is resolved.
     */
    public final List<Long> collectChildIds(final SignatureSession ds, List<Long> ids) {
        // Returns a new list of the entry timestamps of the session's document sequence, in order;
        // with no session or no sequence the given ids come back as they are, which is null when
        // called from buildSignatureInstructions.
        if (ds != null) {
            final QuestionPath groundTruthSequence = dialogs.get(ds.getDocument().getTimestamp());
            if (groundTruthSequence != null) {
                ids = new ArrayList<>();
                for (EventRef r : groundTruthSequence.getEntries()) {
                    ids.add(r.getTimestamp());
                }
            }
        }
        return ids;
    }
}
