/*
 * Reassembles multipart planning messages. addPart groups parts in a map keyed by correlation id.
 * When a group reaches the part count carried by the part just added, the group is removed from
 * the map and handed to the listener outside the lock. Parts stay in arrival order, not part
 * order.
 */
package multipart;

import com.galdavik.txflexapp.planning.models.serviceaccess.push.datacontracts.MultiPartPlanningMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the parts of multipart planning messages by correlation id and hands all parts of a
 * message to the listener once the last one has arrived.
 */
public class MultiPartBuffer {

    public interface CompleteListener {
        void onComplete(List<MultiPartPlanningMessage> parts);
    }

    private final CompleteListener listener;
    private final Map<Long, List<MultiPartPlanningMessage>> pending = new HashMap<>();

    public MultiPartBuffer(CompleteListener listener) {
        this.listener = listener;
    }

    public void addPart(MultiPartPlanningMessage part) {
        List<MultiPartPlanningMessage> complete = null;
        synchronized (pending) {
            List<MultiPartPlanningMessage> parts = pending.get(part.getCorrelationId());
            if (parts == null) {
                parts = new ArrayList<>();
                pending.put(part.getCorrelationId(), parts);
            }
            parts.add(part);
            // Completion counts received parts, not distinct part numbers. With totalParts 3,
            // receiving parts 1, 1 and 2 completes the group.
            if (parts.size() >= part.getTotalParts()) {
                pending.remove(part.getCorrelationId());
                complete = parts;
            }
        }
        if (complete != null) {
            // Called outside the synchronized block, so the listener never runs while holding the
            // map's lock.
            listener.onComplete(complete);
        }
    }

    public void clear() {
        synchronized (pending) {
            // Drops every incomplete group; a part that arrives afterwards starts a new group for
            // its correlation id.
            pending.clear();
        }
    }
}
