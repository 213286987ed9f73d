/*
 * Declares the operations that write edited pallet rows, feedback pictures and signature fields
 * back to planning storage, all implemented by FormElementProcessingController.
 */
package app.formelement;

import app.model.FormNode;
import app.planning.PlanItem;

import app.document.DocumentSession;

import android.util.SparseArray;

import java.util.List;

public interface FormElementProcessor {
    void syncElementAtIndex(FormNode formNode, int i, PlanItem planItem);

    void copyChildValues(PlanItem planItem, List<FormNode> editedRows);

    boolean startFeedback(FormNode formNode, DocumentSession documentSession, PlanItem planItem, String comment);

    /**
     * In FormElementProcessingController, the result is false when nothing changed and otherwise
     * the signed flag as it stands after processing.
     */
    boolean processSignatureElements(List<FormNode> fields, SparseArray<String> textValues, PlanItem planItem, boolean textChanged, int presenceState, int savedPresenceState, int opinionState, int savedOpinionState, boolean signed, String comment);
}
