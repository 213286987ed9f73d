package app.request;

import Oa.b_2;
import Oa.u_2;

import app.request2.Request;

public interface RequestStorage {

    u_2<Long> insertRequest(Request request);

    /**
     * Returns one request for the given queue id.
     */
    u_2<Request> getRequest(int queueId);

    /**
     * status is a RequestStatus value as an int.
     */
    b_2 deleteQueue(int status);

    b_2 deleteBefore(long cutoffTimestamp);

    u_2<Integer> countInQueue(int queueId);

    b_2 deleteAll();

    u_2<Integer> countOlderThan(long cutoffTimestamp);

    b_2 deleteOlderThan(long cutoffTimestamp);
}
