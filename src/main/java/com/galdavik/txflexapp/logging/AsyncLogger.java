/*
 * Separates callers from log writing. log() has the producer offer each LoggingInfo onto a
 * LinkedBlockingQueue created without a capacity, and one background thread running the consumer
 * drains that same queue. The singleton is built lazily under the class lock. Its constructor has
 * the app component inject loggingController, starts the chosen consumer thread, and only then
 * creates the producer. flush() enqueues a sentinel that ends the batching consumer's current
 * batch early; the per-entry consumer only logs the request.
 */
package com.galdavik.txflexapp.logging;

import android.os.Process;

import app.context.FlexApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncLogger {
    public static final String TAG = "AsyncLogger";

    /**
     * Sentinel recognised by reference in populateBatchList, so only this exact object ends a
     * batch; it is never added to a batch or written.
     */
    private static final LoggingInfo FLUSH_INSTANCE = new LoggingInfo(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "FLUSH");

    public static LoggingInfo getFlushLoggingInfo()
    {
        return FLUSH_INSTANCE;
    }

    /**
     * Goes through getInstance, so a first flush also creates the singleton and starts its
     * consumer thread.
     */
    public static void flush()
    {
        AsyncLogger.getInstance().getConsumer().flush();
    }

    private static AsyncLogger instance;
    protected ILoggingController loggingController;

    private ILogProducer producer;
    private ILogConsumer consumer;

    /**
     * Order matters: inject must set loggingController before isBatchingEnabled() is read,
     * and the choice of consumer is fixed for the life of the instance.
     */
    private AsyncLogger() {
        final BlockingQueue<LoggingInfo> queue = new LinkedBlockingQueue<>();
        FlexApplication.getInstance().getAppComponent().inject(this);

        consumer = loggingController.isBatchingEnabled() ?
                new LogBatchConsumer(queue) :
                new LogConsumer(queue);
        // The thread starts before the producer exists, but nothing can be queued yet because
        // getInstance does not return until this constructor finishes.
        new Thread(consumer).start();

        producer = new LogProducer(queue);
    }

    /**
     * The first caller on any thread pays for injection and thread start; later calls only take
     * the class lock and return the stored instance.
     */
    public static synchronized AsyncLogger getInstance() {
        if (instance == null) {
            Log.d(TAG, "Creating AsyncLogger instance");
            instance = new AsyncLogger();
        }
        return instance;
    }

    public static void log(LoggingInfo info){
        AsyncLogger.getInstance().getProducer().log(info);
    }

    public interface ILogConsumer extends Runnable
    {
        void flush();
    }

    /**
     * Collects entries into batches of up to 100 and writes each batch with one call; filtering by
     * type and configured level happens here, not when entries are queued.
     */
    public class LogBatchConsumer implements ILogConsumer {
        private final BlockingQueue<LoggingInfo> queue;
        private final int batchSize;
        private final List<LoggingInfo> batchList;
        private long previousLogTimeMillis;
        public LogBatchConsumer(BlockingQueue<LoggingInfo> queue) {
            batchSize = 100;
            this.queue = queue;
            batchList = new ArrayList<>(batchSize);
            resetBatchConstraints();
            Log.d(TAG, "Created LogBatchConsumer - size: "+ batchSize);
        }
        private void populateBatchList() throws InterruptedException {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "populateBatchList() started "+Thread.currentThread());
            // The size and three-minute checks (1000 × 60 × 3 = 180000 ms since the last reset)
            // run only between takes, and take() blocks. On an idle queue a partial batch
            // therefore waits for the next entry or a flush before it is written.
            while (batchList.size() < batchSize && System.currentTimeMillis() - previousLogTimeMillis < (1000L * 60 * 3)) {
                LoggingInfo loggingInfo = queue.take();
                if(loggingInfo == AsyncLogger.getFlushLoggingInfo()){
                    Log.d(TAG, "LogBatchConsumer - Flush detected");
                    break;
                }
                // Rejected entries do not count toward the 100, so the loop keeps taking until
                // enough accepted entries arrive.
                if (shouldBeSendToObc(loggingInfo)) {
                    loggingInfo.setLevel(loggingInfo.getLogLevel().getValue());
                    loggingInfo.setType(loggingInfo.getLogType().getName());
                    // PROT is already refused by shouldBeSendToObc, so this check only drops
                    // PROT_BINARY entries that passed the level filter.
                    if (!(loggingInfo.getLogType() == LogType.PROT || loggingInfo.getLogType() == LogType.PROT_BINARY)) {
                        batchList.add(loggingInfo);
                    }
                }
            }
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "populateBatchList() ended "+Thread.currentThread());
        }
        private void resetBatchConstraints(){
            previousLogTimeMillis = System.currentTimeMillis();
            batchList.clear();
        }

        private void logBatch()
        {
            // Without an app context nothing is written or reset and the batch is kept. If the
            // batch is already full or its window has passed, run() cycles back here every 500 ms
            // until a context appears.
            if(FlexApplication.getAppContext() == null)
            {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e(TAG,"InterruptedException", e);
                    Thread.currentThread().interrupt(); // Restore interrupted state
                }
                return;
            }
            int batchListSize = batchList.size();
            Log.d(TAG, "LogBatchConsumer - Writing " + batchListSize + " logs in batch");
            if(batchListSize > 0) {
                // This same list object is cleared by resetBatchConstraints right after the call
                // returns.
                LoggingController.getInstance().log(batchList);
            }
            resetBatchConstraints();
        }

        private boolean shouldBeSendToObc(LoggingInfo loggingInfo)
        {
            LogType logType = loggingInfo.getLogType();
            // Keeps an entry when its level value is at most the level configured for its type.
            // For example, with 8 (normal) configured, a critical entry (1) passes and an
            // increased one (12) is refused.
            return logType != LogType.PROT && LoggingController.getInstance().getLogLevel(logType) >= loggingInfo.getLogLevel().getValue();
        }

        @Override
        public void flush(){
            // The sentinel goes behind entries already queued, so those still join the current
            // batch before it is cut.
            Log.d(TAG,"LogBatchConsumer - Flush requested: "+queue.offer(AsyncLogger.getFlushLoggingInfo()));
        }

        @Override
        public void run() {
            String threadName = Thread.currentThread().getName();
            Thread.currentThread().setName("LogBatchConsumer_"+threadName);
            try {
                Process.setThreadPriority(1);
                // An interrupt during take() lands in the catch, which writes the partial batch.
                // An interrupt during logBatch's sleep restores the flag and ends this loop
                // without another write.
                while (!Thread.currentThread().isInterrupted()) {
                    populateBatchList();
                    logBatch();
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "LogBatchConsumer - Consumer thread interrupted, processing remaining batch items", e);
                logBatch();
                Thread.currentThread().interrupt(); // Restore interrupted state
            }
        }
    }



    /**
     * Writes each entry on its own through the injected loggingController, with no filtering or
     * batching, so flush has nothing to cut short.
     */
    public class LogConsumer implements ILogConsumer {
        private final BlockingQueue<LoggingInfo> queue;

        public LogConsumer(BlockingQueue<LoggingInfo> queue) {
            this.queue = queue;
        }

        @Override
        public void flush()
        {
            Log.d(TAG,"LogConsumer - flush");
        }

        @Override
        public void run(){
            String threadName = Thread.currentThread().getName();
            Thread.currentThread().setName("LogConsumer_"+threadName);
            try{
                Process.setThreadPriority(1);
                while (!Thread.currentThread().isInterrupted())
                {
                    // Until an app context exists, entries stay queued and the thread checks again
                    // every 500 ms.
                    if(FlexApplication.getAppContext() == null)
                    {
                        Thread.sleep(500);
                    }
                    else
                    {
                        LoggingInfo loggingInfo = queue.take();
                        loggingController.log(loggingInfo);
                    }
                }
            }
            catch (InterruptedException e)
            {
                Log.e(TAG,"LogConsumer - Exception while processing log messages from the queue", e);
                Thread.currentThread().interrupt(); // Restore interrupted state
            }
        }
    }


    public interface  ILogProducer {
        void log(LoggingInfo loggingInfo);
    }

    public class LogProducer implements ILogProducer {
        private final BlockingQueue<LoggingInfo> queue;

        public LogProducer(BlockingQueue<LoggingInfo> queue) {
            this.queue = queue;
        }

        @Override
        public void log(LoggingInfo loggingInfo) {
            // offer() never blocks; it returns false only when the queue is full, and the entry is
            // then dropped with just this error line.
            if (!queue.offer(loggingInfo)) {
                Log.e(TAG, "LogProducer - Failed to add the log to the queue: " + loggingInfo.getLogging());
            }
        }
    }

    public ILogConsumer getConsumer() {
        return consumer;
    }

    public ILogProducer getProducer() {
        return producer;
    }
}
