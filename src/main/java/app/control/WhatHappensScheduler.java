package app.control;

import android.content.Context;

public interface WhatHappensScheduler {
    void startAlarm(Context context);
    void cancelAlarm(Context context);
    /**
     * isEligible takes no Context, unlike startAlarm and cancelAlarm.
     */
    boolean isEligible();
}
