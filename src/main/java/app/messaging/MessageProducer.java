/*
 * Puts packets onto a shared blocking deque. Packets named "StartActivity" or "ACK" jump ahead of
 * everything already waiting, and all others go to the tail in arrival order.
 */
package app.messaging;

import net.ixvevel.Packet;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.concurrent.BlockingDeque;

/**
 * Producer class to put new messages in the queue.
 */
public final class MessageProducer
{
    public final BlockingDeque<Packet> queue;

    public MessageProducer(BlockingDeque<Packet> queue)
    {
        this.queue = queue;
    }

    public void produce(Packet packet)
    {
        // Without a queue the packet is dropped, leaving only a log entry.
        if (queue == null)
        {
            Log.e("MessageProducer", "Cannot put message on queue, queue is null. Message source: " + packet.getName());
            return;
        }

        // addFirst does not wait for room, while put blocks whenever the deque is full; only put
        // can throw InterruptedException.
        try
        {
            // StartActivity and ACK messages are put at the front of the queue.
            if (packet != null && (packet.matchesName("StartActivity") || packet.matchesName("ACK")))
                queue.addFirst(packet);
            else if (packet != null)
                queue.put(packet);

            if(packet != null)
            {
                LogUtility.logFlexLogs("MessageProducer",
                        String.format("Message produced with TransferId:  %d MessageSource: %s BlockingQueue Size: %d After adding data",
                                packet.getType(), packet.getName(), queue.size()));
            }
        }
        catch (InterruptedException e)
        {
            Log.e("MessageProducer", "Exception while putting a message on the queue", e);
            // The packet was not queued; setting the flag again leaves the interruption for the
            // caller.
            Thread.currentThread().interrupt();

        }
    }
}
