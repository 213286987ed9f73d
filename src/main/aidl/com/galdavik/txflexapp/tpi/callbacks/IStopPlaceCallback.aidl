package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.PlaceInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Place stopped.
interface IStopPlaceCallback {
    void onSuccess(inout PlaceInfo placeInfo);
    void onError(inout RemoteError remoteError);
}
