/*
 * Supplies a single EventBus whose postOnMainThread delivers on the main thread: a post made on
 * the main thread goes out at once, and any other is handed to a Handler bound to the main looper.
 */
package com.galdavik.txflexapp.wrappers;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public final class MainThreadBus extends EventBus {
    public static final class InstanceHolder {
        public static final MainThreadBus instance = new MainThreadBus();
    }
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    private MainThreadBus() {
        super();
    }
    public static synchronized MainThreadBus getInstance() {
        return InstanceHolder.instance;
    }

    public void postOnMainThread(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(() -> super.post(event));
        }
    }

}
