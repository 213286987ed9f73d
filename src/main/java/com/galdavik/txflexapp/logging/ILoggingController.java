package com.galdavik.txflexapp.logging;

/**
 * Contract AsyncLogger relies on: isBatchingEnabled picks its consumer once, and log(LoggingInfo)
 * receives each entry from the non-batching consumer.
 */
public interface ILoggingController {
    boolean isBatchingEnabled();
    void log(LoggingInfo loggingInfo);
    void syncLoggings();
    void syncBatchLogging(int maxSyncRounds);
    void exportLoggings(boolean onFlushRequest);
    void onSettingUpdateReceived();
}
