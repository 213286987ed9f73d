package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.ConnectionStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Result of disconnecting the paired device.
interface IDisconnectFromDeviceCallback {
    void onSuccess(inout ConnectionStatus connectionStatus);
    void onError(inout RemoteError remoteError);
}
