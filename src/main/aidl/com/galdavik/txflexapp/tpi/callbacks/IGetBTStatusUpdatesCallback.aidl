package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.BTStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Bluetooth status changes after registerForBTStatusUpdates.
interface IGetBTStatusUpdatesCallback {
    void onBTStatusUpdate(inout BTStatus btStatus);
    void onError(inout RemoteError remoteError);
}
