package app.request;

import Oa.b_2;
import Oa.o_2;

import app.request2.Request;

public interface RestControl {

    /**
     * The cutoff is an absolute epoch-millisecond timestamp, not a duration.
     */
    void clearOlderThan(long weekInMillis);

    void start();

    void stop();

    void addRequest(Request request);

    int getPendingCount();

    b_2 clearAll();

    b_2 clearOldRequests();

    /**
     * Emits the drain results, then stops communication.
     */
    o_2<Boolean> finish();
}
