/*
 * Holds JSON push payloads until they can be parsed in transfer order, or parses them at once. In
 * parseOrQueue, a String payload is queued with its time token, and a null payload flushes the
 * queue after sorting it with TransferMessageComparator. Immediate mode skips the queue entirely.
 * The whole method runs under one static lock, so concurrent calls to parseOrQueue never
 * interleave.
 */
package app.connection;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.parsers.JsonParserFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.push.TransferMessage;
import app.push.TransferMessageComparator;

public final class ServerDataQueue {
    public static ServerDataQueue instance = null;
    public List<TransferMessage> pending = null;
    public static Object lock = new Object();

    public ServerDataQueue() {
        this.pending = new ArrayList<>();
    }

    /**
     * Creates the shared instance lazily without taking lock. The public field can also be
     * reassigned.
     */
    public static ServerDataQueue getInstance() {
        if (instance == null) {
            instance = new ServerDataQueue();
        }

        return instance;
    }

    /**
     * Returns false after an immediate parse, or for a non-String payload, which is dropped.
     * Queuing and flushing return true, even when nothing is pending.
     */
    public boolean parseOrQueue(Object payload, long timeToken, boolean parseImmediately) {
        boolean result = true;
        synchronized (lock) {
            if (parseImmediately) {
                new JsonParserFactory().parseJson(payload);
                result = false;
            } else {
                if (payload == null) {
                    if (!pending.isEmpty()) {
                        // Sorting first means messages are parsed in the comparator's transfer
                        // order, not in arrival order.
                        Collections.sort(pending, new TransferMessageComparator());
                        Iterator<TransferMessage> iterator = pending.iterator();

                        while (iterator.hasNext()) {
                            TransferMessage current = iterator.next();
                            Log.d(
                                    "ServerCommDataParser",
                                    "Parsing message with transferId " + current.getTransferId());

                            new JsonParserFactory().parseJson(current.getPayload());
                            // Removing through the iterator empties the queue as it parses, so
                            // each message is parsed once per flush.
                            iterator.remove();
                        }
                    }

                } else if (payload instanceof String) {
                    TransferMessage message = new TransferMessage((String) payload, timeToken);
                    pending.add(message);

                } else {
                    result = false;
                }
            }
        }
        return result;
    }
}
