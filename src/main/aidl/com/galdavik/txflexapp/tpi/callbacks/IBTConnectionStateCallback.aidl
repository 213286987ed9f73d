package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.BTConnectionState;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Bluetooth connection state: onSuccess first, onUpdate for each later change while recurring.
interface IBTConnectionStateCallback {
    void onSuccess(inout BTConnectionState btConnectionState);
    void onError(inout RemoteError remoteError);
    void onUpdate(inout BTConnectionState btConnectionState);
}
