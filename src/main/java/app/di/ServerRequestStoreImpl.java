/*
 * Stores queued REST requests in two parts: the request row in the app database, and its
 * ServerSendData Java-serialized into a blob file named by the request id. Reads fetch rows and
 * then deserialize the blob back onto each request through fillServerSendData; deletes remove the
 * row by queue id and the blob by request id. Failures on single requests are logged and swallowed
 * so a batch keeps going, and some delete paths report the removals to the KPI tracker.
 */
package app.di;

import app.context.FlexApplication;
import database.AppDatabaseHelper;
import app.database.KpiTracker;
import app.files.FileStore;
import app.request.RestRequest;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;

public final class ServerRequestStoreImpl implements RequestStore {
    /**
     * Blob files are keyed by request id, while database rows are deleted by queue id.
     */
    public static final FileStore serverRequestCache = new FileStore("serverSendCache", "blob");

    public static int getRequestCount() {
        // Counts database rows, not cached blobs.
        return getDatabase().getRequestCount();
    }

    public static AppDatabaseHelper getDatabase() {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
    }

    @Override
    public void clearRequestsForUser(String imei) {
        // Only requests not belonging to the given imei are fetched; a null or empty result ends
        // the call with no KPI.
        List<RestRequest> serverRequests = getDatabase().getRequestsNotForImei(imei);
        if (serverRequests == null || serverRequests.isEmpty()) {
            return;
        }
        for (RestRequest session : serverRequests) {
            // Entries with a null or empty label are left in place.
            if (session.getLabel() != null && !session.getLabel().isEmpty()) {
                try {
                    // A failure on one entry is logged and the loop moves on to the next.
                    getDatabase().deleteRequest(session.getQueueId());
                    serverRequestCache.delete(session.getId());
                } catch (Exception e) {
                    Log.e("CachedServerSendData", "Exception while deleting cache request", e);
                }
            }
        }
        // The KPI count is the size of the whole fetched list, including entries skipped for
        // having no label.
        KpiTracker.getInstance().handleResponse(RestService.RemovalReason.clearByUser, serverRequests.size());
    }

    @Override
    public RestRequest getRequestById(long requestId) {
        RestRequest request = getDatabase().getRequest(requestId);
        if (request != null) {
            fillServerSendData(request);
        }
        return request;
    }

    @Override
    public List<RestRequest> getRequestsByType(int type) {
        List<RestRequest> serverRequests = getDatabase().getRequestsByType(type);
        // A null database result becomes an immutable empty list; null elements stay in the
        // returned list but are not filled.
        if (serverRequests == null) {
            return Collections.emptyList();
        }
        for (RestRequest session : serverRequests) {
            if (session != null) {
                fillServerSendData(session);
            }
        }
        return serverRequests;
    }

    @Override
    public void deleteRequestsByKey(String key) {
        // A null or empty key deletes nothing.
        if (key == null || key.isEmpty()) {
            return;
        }
        List<RestRequest> serverRequests = getDatabase().getRequestsBySource(key);
        if (serverRequests != null && !serverRequests.isEmpty()) {
            for (RestRequest session : serverRequests) {
                try {
                    // No KPI is reported on this path.
                    getDatabase().deleteRequest(session.getQueueId());
                    serverRequestCache.delete(session.getId());
                } catch (Exception e) {
                    Log.e("CachedServerSendData", "Exception while deleting cache request", e);
                }
            }
        }
    }

    @Override
    public boolean deleteRequest(RestRequest restService, boolean createKpi, RestService.RemovalReason reason) {
        try {
            // The blob is deleted whether or not a row matched.
            int deletedCount = getDatabase().deleteRequest(restService.getQueueId());
            serverRequestCache.delete(restService.getId());
            // The KPI is sent only when a row was deleted and createKpi is false; the method
            // returns true exactly when a row was deleted, and false on any exception.
            if (deletedCount > 0 && !createKpi) {
                KpiTracker.getInstance().handleResponse(reason, deletedCount);
            }
            return deletedCount > 0;
        } catch (Exception e) {
            Log.e("CachedServerSendData", "Exception while deleting cache request", e);
        }
        return false;
    }

    @Override
    public void saveRequest(RestRequest restRequest) {
        if (restRequest == null) {
            return;
        }
        // The send data is serialized with standard Java object streams; if that fails the error
        // is logged and the database row is still saved without a blob being written.
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(); ObjectOutput out = new ObjectOutputStream(bos)) {
            out.writeObject(restRequest.getSendData());
            out.flush();
            byte[] data = bos.toByteArray();

            serverRequestCache.write(restRequest.getId(), data);
        } catch (Exception ex) {
            LogUtility.log("CachedServerRequestControllerImpl", LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                    "SendServerData : " + Log.getStackTraceString(ex));
        }

        getDatabase().saveRequest(restRequest);
    }

    /**
     * Restores the send data from the blob cache onto the request; a null request or a missing or
     * empty blob leaves it unchanged.
     */
    public final void fillServerSendData(RestRequest request) {
        if (request == null) {
            return;
        }

        String uniqueId = request.getId();
        byte[] serializedRequest = serverRequestCache.read(uniqueId);
        if (serializedRequest == null || serializedRequest.length == 0) {
            return;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(serializedRequest);
        try (ObjectInput in = new ObjectInputStream(bis)) {
            // The cast expects the blob to hold a ServerSendData; any failure here is logged and
            // the request keeps its current send data.
            request.setSendData((ServerSendData) in.readObject());

        } catch (IOException e) {
            LogUtility.logException("CachedServerRequestControllerImpl", LogLevel.LOGLEVEL_ALWAYS, LogType.SKY,
                    "IOException in fillInServerSendData() for msg id:" + request.getQueueId() + " unique id: " + uniqueId, e);
        } catch (ClassNotFoundException e) {
            LogUtility.logException("CachedServerRequestControllerImpl", LogLevel.LOGLEVEL_ALWAYS, LogType.SKY,
                    "ClassNotFoundException in fillInServerSendData() for msg id:" + request.getQueueId() + " unique id: " + uniqueId, e);
        } catch (Exception ex) {
            LogUtility.logException("CachedServerRequestControllerImpl",
                    LogLevel.LOGLEVEL_ALWAYS, LogType.SKY,
                    "Issue in deserializing the fillInServerSendData() for for msg id:" + request.getQueueId() + " unique id: " + uniqueId, ex);
        } finally {
            try {
                // bis is closed here as well as through the ObjectInputStream; an IOException from
                // this close is only logged.
                bis.close();
            } catch (IOException ex) {
                Log.e("CachedServerRequestControllerImpl", "IOException while closing input stream.", ex);
            }
        }
    }
}
