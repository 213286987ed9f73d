package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.DriverData;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Driver data with the connection status text.
interface IDriverDataCallback {
    void onSuccess(String infoConnectionStatus, inout DriverData driverData);
    void onError(inout RemoteError remoteError);
}
