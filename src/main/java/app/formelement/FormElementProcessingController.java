package app.formelement;

import app.files.SignatureFileProvider;
import app.model.FormNode;
import app.model.FormNodeImpl;
import app.model.enums.QuestionType;
import app.model.enums.ReportItemType;
import app.picture.PictureController;
import app.planning.PlanningSyncer;
import app.planning2.PlanningEntryManager;
import app.planning3.PlanItem;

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
        // Takes the i-th pallet row from the stored registration so each edited cell is compared
        // with its stored counterpart at the same group and position.
        FormNode formNode2 = this.formRepository.buildRegistration(planItem, ReportItemType.PALLET).getChildren().get(0).get(i);
        // j is the group index that is passed as the last argument to the repository; it goes up
        // by one after every outer group.
        long j = 0;
        for (int i2 = 0; i2 < formNode.getChildren().size(); i2++) {
            for (int i3 = 0; i3 < formNode.getChildren().get(i2).size(); i3++) {
                FormNode formNode3 = formNode.getChildren().get(i2).get(i3);
                // Rows with no stored counterpart are written as new entries, and so is group 0
                // when it now has a first value but the stored one has none.
                if (formNode2.getChildren().size() <= i2 || (i2 == 0 && formNode2.getChildren().get(i2).get(0).getValue() == null && formNode.getChildren().get(i2).get(0).getValue() != null)) {
                    boolean z = false;
                    if (formNode3.getValue() != null && !formNode3.getValue().isEmpty()) {
                        formNode3.setEnabled(false);
                        z = true;
                    } else {
                        formNode3.setEnabled(true);
                    }
                    // A cell with a non-empty value is saved disabled so it cannot be edited
                    // again; the flag z marks it as filled.
                    this.formRepository.updateActivityWithFlags(planItem, formNode3, formNode3.getStartTime(), ReportItemType.PALLET, j, z, false);
                } else {
                    FormNode formNode4 = formNode2.getChildren().get(i2).get(i3);
                    // When exactly one side is null the cell changed and is merged; when both are
                    // null nothing is written.
                    if (formNode4.getValue() == null || formNode3.getValue() == null) {
                        if (formNode4.getValue() != null || formNode3.getValue() != null) {
                            formNode3.setEnabled((formNode3.getValue() == null || formNode3.getValue().isEmpty()) ? true : false);
                            this.formRepository.mergeActivity(planItem, formNode3, formNode3.getStartTime(), ReportItemType.PALLET, j);
                        }
                    } else if (!formNode4.getValue().equals(formNode3.getValue())) {
                        formNode3.setEnabled((formNode3.getValue() == null || formNode3.getValue().isEmpty()) ? true : false);
                        this.formRepository.mergeActivity(planItem, formNode3, formNode3.getStartTime(), ReportItemType.PALLET, j);
                    }
                }
            }
            j++;
        }
    }

    @Override // app.formelement.FormElementProcessor
    public void copyChildValues(PlanItem planItem, List<FormNode> list) {
        FormNode buildRegistration = this.formRepository.buildRegistration(planItem, ReportItemType.PALLET);
        List<FormNode> children = buildRegistration.getChildren() != null ? buildRegistration.getChildren().get(0) : null;
        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                List<FormNode> list2 = children.get(i).getChildren().get(0);
                // The stored list can be longer than the edited list; the method stops at the
                // first row that has no edited counterpart.
                if (list.size() - 1 < i) {
                    return;
                }
                List<FormNode> list3 = list.get(i).getChildren().get(0);
                if (list2 != null && !list2.isEmpty()) {
                    boolean z = false;
                    for (int i2 = 0; i2 < list2.size(); i2++) {
                        // This assumes the edited row has at least as many cells as the stored
                        // row, otherwise get throws.
                        FormNode formNode = list3.get(i2);
                        if (list2.get(i2).getValue() == null) {
                            if (formNode.getValue() != null) {
                                FormNodeImpl copyElement = copyElement(formNode);
                                formNode.setStartTime(this.formRepository.updateActivity(planItem, copyElement, formNode.getStartTime(), ReportItemType.PALLET).getStartTime());
                                // z is set only when a value fills a stored gap, so the follow-up
                                // pass runs only for rows that gained a value.
                                z = true;
                            }
                        } else if (formNode.getValue() == null || !formNode.getValue().equals(list2.get(i2).getValue())) {
                            FormNodeImpl copyElement2 = copyElement(formNode);
                            formNode.setStartTime(this.formRepository.updateActivity(planItem, copyElement2, formNode.getStartTime(), ReportItemType.PALLET).getStartTime());
                        }
                    }
                    if (z) {
                        for (int i3 = 0; i3 < list2.size(); i3++) {
                            // A start time of 0 marks a cell that has not been stored yet; such
                            // cells are merged so the row stays complete.
                            if (0 == list3.get(i3).getStartTime()) {
                                FormNode formNode2 = list3.get(i3);
                                FormNodeImpl copyElement3 = copyElement(formNode2);
                                list3.get(i3).setStartTime(this.formRepository.mergeActivityWithFlags(planItem, copyElement3, formNode2.getStartTime(), ReportItemType.PALLET, false, false).getStartTime());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override // app.formelement.FormElementProcessor
    public boolean startFeedback(FormNode formNode, DocumentSession documentSession, PlanItem planItem, String str) {
        FormNode formNode2;
        // A missing node or session is reported as success and nothing is written.
        if (formNode == null || documentSession == null) {
            return true;
        }
        // Only a null first child list is checked here; if that list is empty, get(0) on it
        // throws.
        if (formNode.getChildren() == null || formNode.getChildren().get(0) == null) {
            return false;
        }
        formNode.setValue(String.valueOf(documentSession.getId()));
        formNode2 = formNode.getChildren().get(0).get(0);
        if (formNode2 != null) {
            formNode2.setValue(str);
            // The child stays enabled only while its value is null, so a non-null str locks it.
            formNode2.setEnabled(formNode2.getValue() == null);
            this.formRepository.updateActivity(planItem, formNode2, 0L, ReportItemType.PICTURE);
            LogUtility.log("FormElementProcessingController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "feedback thread started");
        }
        return true;
    }

    @Override // app.formelement.FormElementProcessor
    public boolean processSignatureElements(List<FormNode> list, SparseArray<String> sparseArray, PlanItem planItem, boolean z, int i, int i2, int i3, int i4, boolean z2, String str) {
        // Nothing is pending and both counter pairs are equal, so nothing is written and false is
        // returned.
        if (!z && i == i2 && i3 == i4 && !z2) {
            return false;
        }
        if (list == null) {
            Log.d("FormElementProcessingController", "processSignatureFormElements: missing initialization: children is null");
            return z2;
        }
        Log.d("FormElementProcessingController", "processSignatureFormElements: children size: " + list.size());
        ArrayList<PictureInfo> arrayList = new ArrayList<>();
        for (int i5 = 0; i5 < list.size(); i5++) {
            FormNode formNode = list.get(i5);
            // Pending edits are keyed by element index and removed once they are written; an empty
            // edit is stored enabled, and the second flag is passed as false.
            if (z && sparseArray.indexOfKey(i5) >= 0) {
                String str2 = sparseArray.get(i5);
                sparseArray.remove(i5);
                boolean isEmpty = str2.isEmpty();
                formNode.setStartTime(createSignatureElement(formNode, planItem, str2, isEmpty, true ^ isEmpty).getStartTime());
            } else if (2 == i5 && i != i2) {
                formNode.setStartTime(createSignatureElement(formNode, planItem, String.valueOf(i), false, true).getStartTime());
            } else if (3 == i5 && i3 != i4) {
                formNode.setStartTime(createSignatureElement(formNode, planItem, String.valueOf(i3), false, true).getStartTime());
            } else if (4 == i5 && z2) {
                // Index 4 holds the signature image. When the file is present, the previous
                // session is deleted and a new document session is created for the file.
                File signatureImageFile = SignatureFileProvider.getSignatureImageFile(planItem.getId());
                boolean exists = signatureImageFile.exists();
                Log.d("FormElementProcessingController", "sendFeedback signature done, sending feedback (file exists: " + exists + ")");
                String feedbackValue;
                boolean z3;
                if (exists) {
                    long countEntries = PlanningEntryManager.getInstance().countEntries(planItem.getId(), ReportItemType.SIGNATURE);
                    this.feedbackRepository.deleteDocumentSession(countEntries);
                    PictureInfo pictureInfo = new PictureInfo();
                    pictureInfo.setFilePath(signatureImageFile.getAbsolutePath());
                    pictureInfo.setPlanItemId(planItem.getId());
                    arrayList.add(pictureInfo);
                    long sessionId = this.feedbackRepository.createDocumentSessionDefault(arrayList, str, false, ReportItemType.SIGNATURE).getId();
                    pictureInfo.setSessionId(sessionId);
                    this.feedbackRepository.notifyPictureTaken(pictureInfo);
                    feedbackValue = String.valueOf(sessionId);
                    z3 = false;
                } else {
                    // When there is no file, the first stored signature picture's session id is
                    // used and the element is kept enabled.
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
                    z3 = true;
                }
                formNode.setStartTime(createSignatureElement(formNode, planItem, feedbackValue, z3, true).getStartTime());
                // Once the signature is stored the pending flag is cleared, so the caller gets
                // false back.
                z2 = false;
            }
        }
        // Every element that is still unsaved, meaning its start time is 0, is stored as an empty,
        // enabled entry so the row is complete.
        for (FormNode formNode2 : list) {
            if (0 == formNode2.getStartTime()) {
                formNode2.setStartTime(createSignatureElement(formNode2, planItem, "", true, false).getStartTime());
            }
        }
        return z2;
    }

    // Copies a pallet element as a numeric node, enabled only when it has no value
    public final FormNodeImpl copyElement(FormNode formNode) {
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
     * Rebuilds the element with the new value and enabled state and merges it as a signature
     * entry. The caller keeps the start time from the returned node.
     */
    public final FormNode createSignatureElement(FormNode formNode, PlanItem planItem, String str, boolean z, boolean z2) {
        FormNodeImpl formNodeImpl = new FormNodeImpl();
        formNodeImpl.setPlanningData(formNode.getPlanningData());
        formNodeImpl.setValue(str);
        formNodeImpl.setCode(null);
        formNodeImpl.setTitle(formNode.getTitle());
        formNodeImpl.setId(formNode.getId());
        formNodeImpl.setEndTime(formNode.getEndTime());
        formNodeImpl.setWindow(formNode.getWindow());
        formNodeImpl.setParent(formNode.getParent());
        formNodeImpl.setStartTime(formNode.getStartTime());
        formNodeImpl.setEnabled(z);
        return this.formRepository.mergeActivityWithFlags(planItem, formNodeImpl, formNode.getStartTime(), ReportItemType.SIGNATURE, z2, false);
    }
}
