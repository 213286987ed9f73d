package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.PlanningInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// The whole planning (trips, places, jobs, products).
interface IGetPlanningCallback {
    void onSuccess(in List<PlanningInfo> planning);
    void onError(inout RemoteError remoteError);
}
