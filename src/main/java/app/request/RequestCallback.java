/*
 * Two separate callbacks: an implementer receives the overall count, and for each request type a
 * map whose Long keys identify each RestRequest.
 */
package app.request;

import java.util.Map;

/**
 * Results of reading the cached REST requests: the total count of cached requests, and the
 * cached requests of one queue type keyed by queue id.
 */
public interface RequestCallback {
    void onTotalQueueCount(int requestCount);

    void onQueueDataRetrieved(int requestType, Map<Long, RestRequest> requests);
}
