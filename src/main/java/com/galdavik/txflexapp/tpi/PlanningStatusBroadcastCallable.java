/*
 * Forwards planning status changes to one package as broadcasts. call() replaces any earlier
 * subscription with a new one on TpiPlanningFacade, then pushes an empty UNKNOWN status through
 * broadcastPlanningStatusUpdate. That push is sent only when the "registerForPlanningUpdates"
 * preference is true; otherwise the new subscription is disposed again. Every broadcast first
 * needs at least one of two API permissions read from shared preferences. Without either, onError
 * is called and nothing is sent.
 */
package com.galdavik.txflexapp.tpi;

import app.model.ApiPermissions;

import app.planning.TpiPlanningFacade;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TPIPlanningStatus;
import com.galdavik.txflexapp.tpi.helper.TpiPlanningStatusHelper;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.enums.StopStatus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PlanningStatusBroadcastCallable
        extends BaseCallable {
    private static final String TAG = "PlanningStatusUpdates: ";
    private Consumer<TPIPlanningStatus> consumer;
    /**
     * Current subscription; call() and unRegisterForPlanningUpdates dispose it, and
     * broadcastPlanningStatusUpdate disposes it when the preference is off.
     */
    Disposable disposable;
    Context appContext;
    String pkgName;
    IGetPlanningStatusUpdatesCallback planningStatusUpdatesCallback;


    public PlanningStatusBroadcastCallable(Context appContext, String pkgName, IGetPlanningStatusUpdatesCallback planningStatusUpdatesCallback) {

        // No controller interface or driver controller is passed to BaseCallable; this class uses
        // only the context, package name and callback.
        super(appContext, null, null);
        // Each status from the subscription is published under this object's lock, so concurrent
        // emissions send their broadcasts one at a time. This path skips the preference check in
        // broadcastPlanningStatusUpdate.
        this.consumer = status -> {
            synchronized (this) {
                publishPlanningUpdates(status);
            }
        };

        this.appContext = appContext;
        this.pkgName = pkgName;
        this.planningStatusUpdatesCallback = planningStatusUpdatesCallback;
    }

    /**
     * Returns null as soon as any listed permission is granted and stops checking. Only when every
     * one is missing does it return the ERROR_API_PERMISSION error built on the last pass.
     */
    private RemoteError checkForPlanningBroadcastPermission() {
        List<Integer> permissions = new ArrayList<>();
        RemoteError remoteError = null;
        permissions.add(17);
        permissions.add(9);
        // call all the checks one after the other.
        for (int permission : permissions) {
            // The permissions are parsed again from preferences on every check, so a change to the
            // stored string takes effect on the next broadcast.
            if (getApiPermission().hasPermission(permission)) {
                remoteError = null;
                break;
            } else {
                remoteError = getRemoteError("ERROR_API_PERMISSION", appContext.getString(R.string.NO_CALL_ACCESS));
            }
        }
        return remoteError;
    }

    private ApiPermissions getApiPermission() {

            // Reads the stored "interfacePermissions" string, using an empty string when it is
            // absent, and parses it into ApiPermissions.
            final String apiPermissions = SharedPreferencesWrapper.getInstance(appContext)
                    .readString("interfacePermissions", "");

             return ApiPermissions.parse(apiPermissions);

    }

    /*
    function to call for an error with provided description
     */
    private void permissionError(RemoteError remoteError) {
        // A RemoteException thrown by onError is logged with its message and not rethrown.
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError, " + remoteError.getDescription());
            planningStatusUpdatesCallback.onError(remoteError);
        } catch (RemoteException e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Exception" + e.getMessage());
        }
    }

    public void broadcastPlanningStatusUpdate(TPIPlanningStatus tpiPlanningStatus) {
        // The preference defaults to false, so without it being set this method never broadcasts
        // and only disposes a live subscription.
        boolean planningStatusBroadcastKeyFeature = SharedPreferencesWrapper.getInstance(appContext).getBoolean("registerForPlanningUpdates", Boolean.FALSE);
        if (planningStatusBroadcastKeyFeature) {
            publishPlanningUpdates(tpiPlanningStatus);
        } else {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /*
    Subscribes to planning status changes and broadcasts an empty planning status update.
     */
    @Override
    public Object call() throws Exception {
         // Disposing first keeps a repeated call() from leaving an older subscription running next
         // to the new one.
         if (disposable != null && !disposable.isDisposed()) {
             disposable.dispose();
        }
        disposable = TpiPlanningFacade.getInstance().subscribeToPlanningStatus(consumer);
        // The empty update uses internal id 0, id "NA", time 0 and the mapped UNKNOWN status.
        TPIPlanningStatus emptyPlanningStatusUpdate = new TPIPlanningStatus();
        emptyPlanningStatusUpdate.setPlanningInternalId(0L);
        emptyPlanningStatusUpdate.setPlanningId("NA");
        emptyPlanningStatusUpdate.setTime(0L);
        emptyPlanningStatusUpdate.setTpiPlanningStatus(TpiPlanningStatusHelper.getPlanningStatus(StopStatus.UNKNOWN).toString());
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI,TAG + "Broadcasting emptyPlanningStatusUpdate");
        broadcastPlanningStatusUpdate(emptyPlanningStatusUpdate);
        return null;
    }

    /*
    Sends broadcast to component on planning status change
     */
    public void publishPlanningUpdates(TPIPlanningStatus tpiPlanningStatus) {
        // The intent is limited to pkgName and carries the status under the "tpiPlanningStatus"
        // extra with action "tpiPlanningStatusAction".
        Intent intent = new Intent();
        intent.setPackage(pkgName);
        intent.setAction("tpiPlanningStatusAction");
        intent.putExtra("tpiPlanningStatus", tpiPlanningStatus);
        // The permission check runs before logging or sending, so a denied update only reaches
        // onError.
        RemoteError preFetchError = checkForPlanningBroadcastPermission();
        if (preFetchError != null) {
            permissionError(preFetchError);
            return;
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onPlanningStatusUpdate() " +
                "PlanningId:" + tpiPlanningStatus.getPlanningId() +
                ", PlanningInternalId: " + tpiPlanningStatus.getPlanningInternalId() +
                ", Status: " + tpiPlanningStatus.getTpiPlanningStatus() +
                " ,TimeStamp: " + tpiPlanningStatus.getTime());
        appContext.sendBroadcast(intent);
    }

    /*
    Disposes the planning status subscription on unregistration
     */

    public void unRegisterForPlanningUpdates() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "unRegisterForPlanningUpdates() called");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
