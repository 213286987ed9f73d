package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TPIPlanningStatus;

// Planning status changes after registerForPlanningStatusUpdates.
interface IGetPlanningStatusUpdatesCallback {
    void onPlanningStatusUpdate(inout TPIPlanningStatus planningStatus);
    void onError(inout RemoteError remoteError);
}
