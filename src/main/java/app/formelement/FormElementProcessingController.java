/*
 * Writes edited form values back into planning storage through PlanningSyncer, creating or merging
 * activities for pallet cells, feedback pictures and signature fields. Both pallet methods rebuild
 * the stored registration with buildRegistration and walk its nested children, which are lists of
 * FormNode lists, side by side with the edited tree. They write only cells whose value changed or
 * filled a gap. Each write returns a node whose start time is copied back onto the edited node,
 * and a start time of 0 marks a node not yet stored; the follow-up passes look for that value to
 * store what is left. Signature handling also uses PictureController to replace the stored
 * signature picture session.
 */
package app.formelement;

import app.files.SignatureFileProvider;
import app.model.FormNode;
import app.model.FormNodeImpl;
import app.model.enums.QuestionType;
import app.model.enums.ReportItemType;
import app.picture.PictureController;
import app.planning.PlanningSyncer;
import app.planning.PlanningEntryManager;
import app.planning.PlanItem;

import app.document.DocumentSession;
import app.document.PictureInfo;

import android.util.SparseArray;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FormElementProcessingController implements FormElementProcessor {
    public final PlanningSyncer formRepository;
    public final PictureController feedbackRepository;

    public FormElementProcessingController(PlanningSyncer planningSyncer, PictureController pictureController) {
        this.formRepository = planningSyncer;
        this.feedbackRepository = pictureController;
    }

    @Override // app.formelement.FormElementProcessor
    public void syncElementAtIndex(FormNode formNode, int i, PlanItem planItem) {
        // storedRow is child i of the first group of the stored pallet registration. An i outside
        // that group's size makes List.get throw.
        FormNode storedRow = this.formRepository.buildRegistration(planItem, ReportItemType.PALLET).getChildren().get(0).get(i);
        // groupNumber is the group index that is passed as the last argument to the repository; it goes up
        // by one after every outer group.
        long groupNumber = 0;
        for (int groupIndex = 0; groupIndex < formNode.getChildren().size(); groupIndex++) {
            for (int cellIndex = 0; cellIndex < formNode.getChildren().get(groupIndex).size(); cellIndex++) {
                FormNode editedCell = formNode.getChildren().get(groupIndex).get(cellIndex);
                // A cell is written as new when the stored row has fewer groups than the edited
                // node. For the first group only, it is also written as new when the stored first
                // cell has no value but the edited first cell has one. For example, a stored group
                // 0 of [null, ...] with an edited group 0 of ["5", ...] sends every cell of group
                // 0 through updateActivityWithFlags.
                if (storedRow.getChildren().size() <= groupIndex || (groupIndex == 0 && storedRow.getChildren().get(groupIndex).get(0).getValue() == null && formNode.getChildren().get(groupIndex).get(0).getValue() != null)) {
                    boolean hasValue = false;
                    if (editedCell.getValue() != null && !editedCell.getValue().isEmpty()) {
                        editedCell.setEnabled(false);
                        hasValue = true;
                    } else {
                        editedCell.setEnabled(true);
                    }
                    // A cell with a non-empty value is saved disabled so it cannot be edited
                    // again; the flag hasValue marks it as filled.
                    this.formRepository.updateActivityWithFlags(planItem, editedCell, editedCell.getStartTime(), ReportItemType.PALLET, groupNumber, hasValue, false);
                } else {
                    // Otherwise the stored cell at the same position is compared, so the stored
                    // group must hold at least as many cells as the edited group.
                    FormNode storedCell = storedRow.getChildren().get(groupIndex).get(cellIndex);
                    if (storedCell.getValue() == null || editedCell.getValue() == null) {
                        // With a null on either side, the cell is merged only when exactly one
                        // side is non-null; two nulls mean nothing changed.
                        if (storedCell.getValue() != null || editedCell.getValue() != null) {
                            // A null or empty edited value leaves the cell enabled and any other
                            // value disables it, the same rule as the new-cell path above.
                            editedCell.setEnabled((editedCell.getValue() == null || editedCell.getValue().isEmpty()) ? true : false);
                            this.formRepository.mergeActivity(planItem, editedCell, editedCell.getStartTime(), ReportItemType.PALLET, groupNumber);
                        }
                    } else if (!storedCell.getValue().equals(editedCell.getValue())) {
                        editedCell.setEnabled((editedCell.getValue() == null || editedCell.getValue().isEmpty()) ? true : false);
                        this.formRepository.mergeActivity(planItem, editedCell, editedCell.getStartTime(), ReportItemType.PALLET, groupNumber);
                    }
                }
            }
            groupNumber++;
        }
    }

    @Override // app.formelement.FormElementProcessor
    public void copyChildValues(PlanItem planItem, List<FormNode> editedRows) {
        // Rows are paired by position: stored row i from the registration's first group with
        // edited row i. Within each pair, the cells of their first groups are paired by index j.
        FormNode registration = this.formRepository.buildRegistration(planItem, ReportItemType.PALLET);
        List<FormNode> children = registration.getChildren() != null ? registration.getChildren().get(0) : null;
        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                List<FormNode> storedCells = children.get(i).getChildren().get(0);
                // This returns from the whole method, not just this row, once stored rows
                // outnumber edited rows. With 3 stored and 2 edited rows, rows 0 and 1 are
                // processed and the method returns at i = 2.
                if (editedRows.size() - 1 < i) {
                    return;
                }
                List<FormNode> editedCells = editedRows.get(i).getChildren().get(0);
                if (storedCells != null && !storedCells.isEmpty()) {
                    boolean gainedValue = false;
                    for (int j = 0; j < storedCells.size(); j++) {
                        // j runs over the stored cell count, so each edited row needs at least as
                        // many cells as the matching stored row.
                        FormNode editedCell = editedCells.get(j);
                        if (storedCells.get(j).getValue() == null) {
                            if (editedCell.getValue() != null) {
                                FormNodeImpl copy = copyElement(editedCell);
                                // updateActivity receives a numeric copy, and the start time it
                                // returns is written back so the edited cell refers to the stored
                                // activity.
                                editedCell.setStartTime(this.formRepository.updateActivity(planItem, copy, editedCell.getStartTime(), ReportItemType.PALLET).getStartTime());
                                // gainedValue is set only when a value fills a stored gap, so the follow-up
                                // pass runs only for rows that gained a value.
                                gainedValue = true;
                            }
                        } else if (editedCell.getValue() == null || !editedCell.getValue().equals(storedCells.get(j).getValue())) {
                            FormNodeImpl copy = copyElement(editedCell);
                            editedCell.setStartTime(this.formRepository.updateActivity(planItem, copy, editedCell.getStartTime(), ReportItemType.PALLET).getStartTime());
                        }
                    }
                    if (gainedValue) {
                        for (int k = 0; k < storedCells.size(); k++) {
                            // After a gap was filled, cells of this row still at start time 0,
                            // meaning never stored, are merged so the whole row exists in storage.
                            if (0 == editedCells.get(k).getStartTime()) {
                                FormNode cell = editedCells.get(k);
                                FormNodeImpl copy = copyElement(cell);
                                editedCells.get(k).setStartTime(this.formRepository.mergeActivityWithFlags(planItem, copy, cell.getStartTime(), ReportItemType.PALLET, false, false).getStartTime());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override // app.formelement.FormElementProcessor
    public boolean startFeedback(FormNode formNode, DocumentSession documentSession, PlanItem planItem, String comment) {
        FormNode firstChild;
        // A missing node or session counts as success with nothing written; only a node without
        // children returns false.
        if (formNode == null || documentSession == null) {
            return true;
        }
        if (formNode.getChildren() == null || formNode.getChildren().get(0) == null) {
            return false;
        }
        // The node's own value becomes the session id, linking it to the document session.
        formNode.setValue(String.valueOf(documentSession.getId()));
        firstChild = formNode.getChildren().get(0).get(0);
        if (firstChild != null) {
            firstChild.setValue(comment);
            // The child stays enabled only while its value is null, so a non-null comment locks it.
            firstChild.setEnabled(firstChild.getValue() == null);
            // The comment child is stored as a picture item with start time 0, the value this
            // class uses for a node not yet stored.
            this.formRepository.updateActivity(planItem, firstChild, 0L, ReportItemType.PICTURE);
            LogUtility.log("FormElementProcessingController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "feedback thread started");
        }
        return true;
    }

    @Override // app.formelement.FormElementProcessor
    public boolean processSignatureElements(List<FormNode> fields, SparseArray<String> textValues, PlanItem planItem, boolean textChanged, int presenceState, int savedPresenceState, int opinionState, int savedOpinionState, boolean signed, String comment) {
        // Returns false with nothing written when there is no text edit, both states are unchanged
        // and there is no new signature.
        if (!textChanged && presenceState == savedPresenceState && opinionState == savedOpinionState && !signed) {
            return false;
        }
        if (fields == null) {
            Log.d("FormElementProcessingController", "processSignatureFormElements: missing initialization: children is null");
            // Without fields, the caller's signed flag is returned unchanged, so a pending
            // signature stays pending.
            return signed;
        }
        Log.d("FormElementProcessingController", "processSignatureFormElements: children size: " + fields.size());
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        // Field positions are fixed: index 2 holds the presence state, 3 the opinion state and 4
        // the signature. Changed text from textValues takes precedence at any index.
        for (int index = 0; index < fields.size(); index++) {
            FormNode field = fields.get(index);
            if (textChanged && textValues.indexOfKey(index) >= 0) {
                String text = textValues.get(index);
                // Each consumed entry is removed, so afterwards textValues holds only text for
                // indexes that have no field.
                textValues.remove(index);
                boolean isEmpty = text.isEmpty();
                // Empty text is saved enabled and not new; non-empty text is saved disabled and
                // new, since true ^ isEmpty equals !isEmpty.
                field.setStartTime(createSignatureElement(field, planItem, text, isEmpty, true ^ isEmpty).getStartTime());
            } else if (2 == index && presenceState != savedPresenceState) {
                field.setStartTime(createSignatureElement(field, planItem, String.valueOf(presenceState), false, true).getStartTime());
            } else if (3 == index && opinionState != savedOpinionState) {
                field.setStartTime(createSignatureElement(field, planItem, String.valueOf(opinionState), false, true).getStartTime());
            } else if (4 == index && signed) {
                File signatureImageFile = SignatureFileProvider.getSignatureImageFile(planItem.getId());
                boolean exists = signatureImageFile.exists();
                Log.d("FormElementProcessingController", "sendFeedback signature done, sending feedback (file exists: " + exists + ")");
                String feedbackValue;
                boolean enabled;
                if (exists) {
                    // The previous signature session for this plan item is deleted first, so the
                    // new session built from the image file replaces it.
                    long countEntries = PlanningEntryManager.getInstance().getDocumentSessionId(planItem.getId(), ReportItemType.SIGNATURE);
                    this.feedbackRepository.deleteDocumentSession(countEntries);
                    PictureInfo pictureInfo = new PictureInfo();
                    pictureInfo.setFilePath(signatureImageFile.getAbsolutePath());
                    pictureInfo.setPlanItemId(planItem.getId());
                    pictures.add(pictureInfo);
                    // The new session id is set on the picture info before notifyPictureTaken is
                    // called, and it becomes the field's value.
                    long sessionId = this.feedbackRepository.createDocumentSessionDefault(pictures, comment, false, ReportItemType.SIGNATURE).getId();
                    pictureInfo.setSessionId(sessionId);
                    this.feedbackRepository.notifyPictureTaken(pictureInfo);
                    feedbackValue = String.valueOf(sessionId);
                    enabled = false;
                } else {
                    // Without an image file, the field reuses the session id of the first stored
                    // signature picture and is left enabled.
                    List<PictureInfo> picturesForSession = this.feedbackRepository.getPicturesForSession(planItem.getId(), ReportItemType.SIGNATURE);
                    if (!picturesForSession.isEmpty()) {
                        feedbackValue = Long.toString(picturesForSession.get(0).getSessionId());
                    } else {
                        feedbackValue = "";
                    }
                    // Without a stored signature picture the element is left for the empty-value pass below
                    if (feedbackValue.isEmpty()) {
                        continue;
                    }
                    enabled = true;
                }
                field.setStartTime(createSignatureElement(field, planItem, feedbackValue, enabled, true).getStartTime());
                // Clearing signed makes the method return false once the signature is written. If
                // fields has fewer than 5 entries, or index 4 was skipped, the result stays true.
                signed = false;
            }
        }
        // Every field still at start time 0 after the loop is saved with an empty value, enabled
        // and not new, so each field ends up with a stored entry.
        for (FormNode field : fields) {
            if (0 == field.getStartTime()) {
                field.setStartTime(createSignatureElement(field, planItem, "", true, false).getStartTime());
            }
        }
        return signed;
    }

    // Copies a pallet element as a numeric node, enabled only when it has no value
    public final FormNodeImpl copyElement(FormNode formNode) {
        // Unlike createSignatureElement, this copy also carries the level, but it forces NUMERIC
        // planning data and a null code.
        FormNodeImpl formNodeImpl = new FormNodeImpl();
        formNodeImpl.setPlanningData(QuestionType.NUMERIC);
        formNodeImpl.setValue(formNode.getValue());
        formNodeImpl.setCode(null);
        formNodeImpl.setTitle(formNode.getTitle());
        formNodeImpl.setId(formNode.getId());
        formNodeImpl.setEndTime(formNode.getEndTime());
        formNodeImpl.setWindow(formNode.getWindow());
        formNodeImpl.setParent(formNode.getParent());
        formNodeImpl.setStartTime(formNode.getStartTime());
        formNodeImpl.setLevel(formNode.getLevel());
        formNodeImpl.setEnabled(formNodeImpl.getValue() == null || formNodeImpl.getValue().isEmpty());
        return formNodeImpl;
    }

    /**
     * Builds a copy of the field with the given value and enabled flag, then merges it as a
     * SIGNATURE item keyed by the field's current start time. isNew is passed as the first flag of
     * mergeActivityWithFlags, and callers copy the returned node's start time back onto the field.
     */
    public final FormNode createSignatureElement(FormNode formNode, PlanItem planItem, String value, boolean enabled, boolean isNew) {
        FormNodeImpl formNodeImpl = new FormNodeImpl();
        formNodeImpl.setPlanningData(formNode.getPlanningData());
        formNodeImpl.setValue(value);
        formNodeImpl.setCode(null);
        formNodeImpl.setTitle(formNode.getTitle());
        formNodeImpl.setId(formNode.getId());
        formNodeImpl.setEndTime(formNode.getEndTime());
        formNodeImpl.setWindow(formNode.getWindow());
        formNodeImpl.setParent(formNode.getParent());
        formNodeImpl.setStartTime(formNode.getStartTime());
        formNodeImpl.setEnabled(enabled);
        return this.formRepository.mergeActivityWithFlags(planItem, formNodeImpl, formNode.getStartTime(), ReportItemType.SIGNATURE, isNew, false);
    }
}
