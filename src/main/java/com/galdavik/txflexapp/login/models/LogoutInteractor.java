/*
 * Gathers the logout work that services register per step and turns it into one stream. logout()
 * copies the lists under the object lock in getAllSteps() order and concatenates them, so each
 * piece of work starts only after the one before completes. The stream emits a single true only if
 * every value emitted is true, and the first false ends it and disposes the rest. The busy flag
 * follows the subscription, not the call to logout().
 */
package com.galdavik.txflexapp.login.models;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.logout.LogoutStep;

import io.reactivex.Observable;

/**
 * Keeps the work that services registered for each logout step and runs it in step order.
 */
public class LogoutInteractor implements ILogoutInteractor {

    private final Map<LogoutStep, List<Observable<Boolean>>> callbacks = new EnumMap<>(LogoutStep.class);

    private volatile boolean logoutBusy;

    @Override
    public synchronized void registerCallback(LogoutStep step, Observable<Boolean> callback) {
        List<Observable<Boolean>> list = callbacks.get(step);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(step, list);
        }
        // The same observable registered twice is kept twice and runs twice.
        list.add(callback);
    }

    @Override
    public synchronized void unregisterCallbacks(LogoutStep step) {
        callbacks.remove(step);
    }

    @Override
    public Observable<Boolean> logout() {
        final List<Observable<Boolean>> work = new ArrayList<>();
        synchronized (this) {
            for (LogoutStep step : LogoutStep.getAllSteps()) {
                List<Observable<Boolean>> list = callbacks.get(step);
                if (list != null) {
                    work.addAll(list);
                }
            }
        }
        // Steps run one after the other; a step's work must finish before the next step starts.
        return Observable.concat(work)
                .all(result -> result != null && result)
                .toObservable()
                .doOnSubscribe(d -> logoutBusy = true)
                .doFinally(() -> logoutBusy = false);
    }

    @Override
    public boolean isLogoutBusy() {
        return logoutBusy;
    }
}
