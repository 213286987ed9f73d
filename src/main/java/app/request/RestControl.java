/*
 * Declares the lifecycle, enqueueing and cleanup operations that RestCommunicationControl
 * implements; there the clearOlderThan argument is used as the deletion cutoff timestamp.
 */
package app.request;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface RestControl {

    void clearOlderThan(long weekInMillis);

    void start();

    void stop();

    void addRequest(Request request);

    int getPendingCount();

    Completable clearAll();

    Completable clearOldRequests();

    Observable<Boolean> finish();
}
