package app.messaging;

import net.ixvevel.Packet;
import net.ixvevel.PoisonPacket;

import android.os.Process;

import com.galdavik.txflexapp.logging.Log;

import java.util.concurrent.BlockingQueue;

/**
 * A class that consumes packets in a thread. This is to have logger messages processed separately from regular packets. Some priority is given to this thread.
 */

public class LogMessageConsumer implements  Runnable
{
	public static final String TAG = "f";

	/**
     * Message queue to consume messages from.
     */
    public final BlockingQueue<Packet> queue;

    /**
     * Handler to proceed new messages with.
     */
    public final MessageConsumer.MessageHandler handler;

    /**
     * Create a new consumer for a message queue using a hander as callback method.
     *
     * @param queue   Blocking packet queue.
     * @param handler Handler for each incoming queue posting.
     */
    public LogMessageConsumer(BlockingQueue<Packet> queue, MessageConsumer.MessageHandler handler)
    {
        this.queue = queue;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        String originalThreadName = Thread.currentThread().getName();

        // The prefix makes this thread easy to find in logs. The name is not restored when the
        // thread ends.
        Thread.currentThread().setName("LogMessageConsumer_" + originalThreadName);

        try
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

            Log.d(TAG, "Thread started");
            // A null queue ends the thread right after it starts, and nothing is consumed.
            if (queue == null)
            {
                Log.e(TAG, "Cannot process log messages, queue is null.");
                return;
            }

            while (!Thread.currentThread().isInterrupted())
            {
                // This blocks until a message arrives. An interrupt while waiting goes to the
                // catch block.
                Packet msg = queue.take();
                 // A poison packet ends the loop without being handled. Messages still queued
                 // after it are left in the queue.
                 if (msg instanceof PoisonPacket)
                {
                    Log.e(TAG, "Cannot process log messages, PoisonPillMessage detected");
                    break;
                }

                Log.v(TAG, "Processing message, queue lag: " + queue.size());
                handler.handle(msg);
            }

            Log.d(TAG, "Thread was interrupted");

        } catch (InterruptedException e)
        {
            Log.e(TAG, "Thread was interrupted", e);
            // The interrupt flag is set again so code further up can see the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
