package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.VehicleData;

// Vehicle data with the connection status text.
interface IVehicleDataCallback {
    void onSuccess(String infoConnectionStatus, inout VehicleData vehicleData);
    void onError(inout RemoteError remoteError);
}
