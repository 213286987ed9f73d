/*
 * Persistence contract for queued REST requests: save, fetch by id or type, and delete one
 * request, all for a key, or those of other users.
 */
package app.di;

import app.request.RestRequest;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;

import java.util.List;

public interface RequestStore {
    void clearRequestsForUser(String key);

    RestRequest getRequestById(long requestId);

    List<RestRequest> getRequestsByType(int type);

    void deleteRequestsByKey(String key);

    boolean deleteRequest(RestRequest request, boolean silent, RestService.RemovalReason reason);

    void saveRequest(RestRequest request);
}
