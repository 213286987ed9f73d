/*
 * Declares control of a sync process: listener registration with KpiTableNames.MetricType values,
 * enable, cancel, reset and retry-limit settings, scheduling and retrying by transporter id,
 * service time, event type and device id, progress reporting with bytes sent, and handling of a
 * RestService.RemovalReason.
 */
package app.database;

import app.model.enums.UploadStatus;
import app.settings.KpiTableNames;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;

import java.util.ArrayList;

public interface SyncController {


    void addListener(KpiTableNames.MetricType listener);

    void cancelSync();

    ArrayList<InspectionTaskInfo> getPending(long transporterId, int deviceId);

    String getStatusMessage(long transporterId, int deviceId);

    void handleResponse(RestService.RemovalReason reason, int deviceId);

    void removeListener(KpiTableNames.MetricType listener);

    void reset();

    void retryWith(long transporterId, int serviceTime, int eventType, int deviceId);

    void scheduleSync(long transporterId, int serviceTime, int eventType, int operationId, int deviceId);

    /**
     * Unlike the other methods here, takes deviceId as long rather than int.
     */
    void sendRequest(long transporterId, long deviceId, UploadStatus uploadStatus, boolean remotingUsed);

    void setEnabled(boolean enable);

    void setRetryLimit(int max);

    void updateProgress(int progress, long bytesSent);
}
