package app.request;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton keeping at most one RequestTask per queue type.
 */
public final class RequestHandler {

    private static final String TAG = "RequestHandler";

    public static RequestHandler instance;
    public Map<Integer, RequestTask> queues;
    public static final Object LOCK = new Object();

    /**
     * Creation is guarded by LOCK so concurrent first calls share one instance.
     */
    public static RequestHandler getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RequestHandler();
            }

        }
        return instance;
    }

    /**
     * Remove the queue task when sync is completed for this queue type.
     */

    public synchronized void onSyncCompleted(int queueType) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "sync completed for queue type: " + queueType);
        // The map is created lazily by registerQueue, so completion before any registration is a
        // no-op.
        if (queues == null) {
            return;
        }
        queues.remove(queueType);
    }

    /**
     * Once we scheduled sync for a specific queue type, put the given queue task into the map under that type.
     */
    public synchronized void registerQueue(RequestTask requestTask) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "sync started from: " + requestTask.getQueueName() + ", queue type: " + requestTask.getQueueType());
        if (queues == null) {
            queues = new HashMap<>();
        }
        // A second task for the same queue type replaces the earlier one.
        queues.put(requestTask.getQueueType(), requestTask);
    }

    /**
     * A sync is in progress while at least one queue task is registered.
     */
    public synchronized boolean isRequestSyncInProgress() {
        return queues != null && !queues.isEmpty();
    }

    /**
     * Whether a registered queue task was started by the given caller (its queue name).
     */
    public synchronized boolean isStartedBy(String queueName) {
        if (queues == null) {
            return false;
        }
        for (RequestTask requestTask : queues.values()) {
            if (queueName != null && queueName.equals(requestTask.getQueueName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the running sync: every registered queue task is disposed (its loop stops at the next
     * check) and the registrations are dropped.
     */
    public synchronized void terminateSync() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "terminating request sync");
        if (queues == null) {
            return;
        }
        for (RequestTask requestTask : queues.values()) {
            requestTask.setCancelled(true);
            if (requestTask.getDisposable() != null && !requestTask.getDisposable().isDisposed()) {
                requestTask.getDisposable().dispose();
            }
        }
        queues.clear();
    }
}
