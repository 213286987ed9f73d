package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TripInfo;

// Trip started: onSuccess, then onUpdate once the start is processed.
interface IStartTripCallback {
    void onSuccess(inout TripInfo tripInfo);
    void onError(inout RemoteError remoteError);
    void onUpdate(inout TripInfo tripInfo);
}
