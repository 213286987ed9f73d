/*
 * Sorts in ascending order of current part number, so parts 3, 1, 2 become 1, 2, 3. Equal numbers
 * compare as 0, and Integer.compare avoids the overflow that subtraction could cause.
 */
package multipart;

import com.galdavik.txflexapp.planning.models.serviceaccess.push.datacontracts.MultiPartPlanningMessage;

import java.util.Comparator;

/**
 * Orders the parts of a multipart planning message by their part number.
 */
public class PartSequenceComparator implements Comparator<MultiPartPlanningMessage> {
    @Override
    public int compare(MultiPartPlanningMessage first, MultiPartPlanningMessage second) {
        return Integer.compare(first.getCurrentPart(), second.getCurrentPart());
    }
}
