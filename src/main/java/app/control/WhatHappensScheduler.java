package app.control;

import android.content.Context;

public interface WhatHappensScheduler {
    void start(Context context);
    void stop(Context context);
    /**
     * isRunning takes no Context, unlike start and stop.
     */
    boolean isRunning();
}
