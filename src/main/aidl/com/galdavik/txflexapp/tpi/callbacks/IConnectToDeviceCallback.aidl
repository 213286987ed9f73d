package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.ConnectionStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Result of connecting to a device by its barcode.
interface IConnectToDeviceCallback {
    void onSuccess(inout ConnectionStatus connectionStatus);
    void onError(inout RemoteError remoteError);
}
