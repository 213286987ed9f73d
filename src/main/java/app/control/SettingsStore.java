/*
 * Declares the cache clearing for the settings screen, which reports its progress through an
 * observable.
 */
package app.control;

import control.ClearResult;

import io.reactivex.Observable;

/**
 * Clears the application data for the settings screen; isOnError marks the second attempt after
 * the first one timed out.
 */
public interface SettingsStore {

    Observable<ClearResult> clearCache(Boolean isOnError);
}
