/*
 * Declares the stored-request operations as RxJava Single and Completable values, which do nothing
 * until subscribed or awaited.
 */
package app.request;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface RequestStorage {

    Single<Long> insertRequest(Request request);

    Single<Request> getRequest(int queueId);

    /**
     * RestCommunicationControl passes the CREATED status value here, not a queue id.
     */
    Completable deleteQueue(int status);

    Completable deleteBefore(long cutoffTimestamp);

    Single<Integer> countInQueue(int queueId);

    Completable deleteAll();

    Single<Integer> countOlderThan(long cutoffTimestamp);

    Completable deleteOlderThan(long cutoffTimestamp);
}
