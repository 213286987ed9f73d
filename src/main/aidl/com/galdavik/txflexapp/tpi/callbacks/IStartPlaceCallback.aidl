package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.PlaceInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Place started: onSuccess, then onUpdate once the start is processed.
interface IStartPlaceCallback {
    void onSuccess(inout PlaceInfo placeInfo);
    void onError(inout RemoteError remoteError);
    void onUpdate(inout PlaceInfo placeInfo);
}
