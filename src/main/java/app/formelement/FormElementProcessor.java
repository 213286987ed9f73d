package app.formelement;

import app.model.FormNode;
import app.planning.PlanItem;

import app.document.DocumentSession;

import android.util.SparseArray;

import java.util.List;

/**
 * Applies edits on form nodes to a plan item's stored registration; pallet values, picture
 * feedback and signature elements each have their own entry point.
 */
public interface FormElementProcessor {
    void syncElementAtIndex(FormNode formNode, int i, PlanItem planItem);

    void copyChildValues(PlanItem planItem, List<FormNode> list);

    boolean startFeedback(FormNode formNode, DocumentSession documentSession, PlanItem planItem, String str);

    boolean processSignatureElements(List<FormNode> list, SparseArray<String> sparseArray, PlanItem planItem, boolean z, int i, int i2, int i3, int i4, boolean z2, String str);
}
