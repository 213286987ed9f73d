package app.messaging;

import net.ixvevel.Packet;

import com.galdavik.txflexapp.logging.Log;

import java.util.concurrent.BlockingDeque;

/**
 * A class contain a queue for packets. Packets can be a message to trigger actions (command) or just packets for storing information (data)
 *
 */
public class MessageQueue
{
	public static final String TAG = "g";

	/**
     * Text queue to let workers process the incoming data.
     */
    public final BlockingDeque<Packet> queue;

    /**
     * Create a wrapper object around an existing message queue.
     *
     * @param queue    Queue to wrap around.
     */
    public MessageQueue(BlockingDeque<Packet> queue)
    {
        this.queue = queue;
    }

    /**
     * Enqueue a single packet.
     *
     * @param packet Packet to enqueue
     */
    public void enqueue(Packet packet)
    {
        // packet.getName() throws when the packet is null, because the null check on packet only
        // comes later.
        if (queue == null)
        {
            Log.e(TAG, "Cannot put message on queue, queue is null. Message source: " + packet.getName());
            return;
        }

        try
        {
            // A null packet is silently dropped, because a blocking deque rejects null elements.
            if (packet != null)
                queue.put(packet);
        } catch (InterruptedException e)
        {
            Log.e(TAG, "Exception while putting a message on the queue", e);
            Thread.currentThread().interrupt();
        }
    }
}
