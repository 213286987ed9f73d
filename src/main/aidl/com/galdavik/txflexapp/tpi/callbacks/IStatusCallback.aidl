package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.Status;

// Current trip, place and activity with the connection status text.
interface IStatusCallback {
    void onSuccess(String infoConnectionStatus, inout Status status);
    void onError(inout RemoteError remoteError);
}
