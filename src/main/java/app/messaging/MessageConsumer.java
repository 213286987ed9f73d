/*
 * Drains a blocking packet queue on a dedicated thread, passing each packet to a MessageHandler
 * callback until a PoisonPacket arrives or the thread is interrupted. The constructor only stores
 * the queue and the handler. run is meant as a thread body: it renames the thread, raises its
 * priority, then logs each packet's type, name and the remaining queue size before handing it to
 * handle in the order take returns packets.
 */
package app.messaging;

import net.ixvevel.Packet;
import net.ixvevel.PoisonPacket;

import android.os.Process;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.concurrent.BlockingQueue;

/**
 * Consume packets in a consumer thread.
 */
public final class MessageConsumer implements Runnable {

    /**
     * Message queue to consume messages from.
     */
    public final BlockingQueue<Packet> queue;

    /**
     * Handler to proceed new messages with.
     */
    public final MessageHandler handler;

    /**
     * Create a new consumer for a message queue using a hander as callback method.
     *
     * @param queue   Blocking packet queue.
     * @param handler Handler for each incoming queue posting.
     */
    public MessageConsumer(BlockingQueue<Packet> queue, MessageHandler handler) {
        this.queue = queue;
        this.handler = handler;
    }

    @Override
    public void run() {
        String originalThreadName = Thread.currentThread().getName();

        // Prefixing the existing name keeps the original thread name visible in log output.
        Thread.currentThread().setName("MessageConsumer_" + originalThreadName);

        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

            Log.d("MessageConsumer", "Thread started");
            // With no queue the thread ends at once and no packet is ever handled.
            if (queue == null) {
                Log.e("MessageConsumer", "Cannot process messages, queue is null.");
                return;
            }

            while (!Thread.currentThread().isInterrupted()) {
                // take blocks until a packet is available, so the loop waits without spinning; an
                // interrupt during the wait throws and ends up in the catch below.
                Packet msg = queue.take();

                if(msg != null)
                {
                    LogUtility.logFlexLogs("MessageConsumer",
                            String.format("Message consumed with TransferId: %d DataSource : %s, BlockingQueue Size: %d",
                                    msg.getType(), msg.getName(), queue.size()));
                }

                // The poison packet is logged but never passed to the handler, and breaking out
                // ends the thread.
                if (msg instanceof PoisonPacket) {
                    Log.e("MessageConsumer", "Cannot process messages, PoisonPillMessage detected");
                    break;
                }

                Log.v("MessageConsumer", "Processing message, queue lag: " + queue.size());
                handler.handle(msg);
            }

            Log.d("MessageConsumer", "Thread was interrupted");

        } catch (InterruptedException e) {
            Log.e("MessageConsumer", "Thread was interrupted", e);
            // Setting the interrupt flag again lets whatever runs this Runnable see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Implemented by the owner of the consumer; handle runs on the consumer thread, one packet at
     * a time.
     */
    public interface MessageHandler {
        public abstract void handle(Packet msg);
    }
}
