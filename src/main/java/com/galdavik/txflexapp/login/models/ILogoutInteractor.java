package com.galdavik.txflexapp.login.models;

import app.logout.LogoutStep;

import io.reactivex.Observable;

/**
 * Runs the logout as a sequence of {@link LogoutStep}s; services register the work of each step.
 */
public interface ILogoutInteractor {

    /**
     * Adds work to a step; the logout waits for the observable to finish and reads its result.
     */
    void registerCallback(LogoutStep step, Observable<Boolean> callback);

    /** Removes all work registered for the step. */
    void unregisterCallbacks(LogoutStep step);

    /**
     * Runs the registered work step by step, in the order of {@link LogoutStep#getAllSteps()};
     * emits true when every piece of work reported success.
     */
    Observable<Boolean> logout();

    /** Whether a logout is running. */
    boolean isLogoutBusy();
}
