package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TripInfo;

// Trip stopped.
interface IStopTripCallback {
    void onSuccess(inout TripInfo tripInfo);
    void onError(inout RemoteError remoteError);
}
