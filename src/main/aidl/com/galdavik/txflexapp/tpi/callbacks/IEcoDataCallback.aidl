package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.EcoData;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.RemoteWarning;

// Eco data: onSuccess first, onUpdate on later updates (same order as IServiceTimeCallback).
interface IEcoDataCallback {
    void onSuccess(String additionalInfo, inout RemoteWarning remoteWarning, inout EcoData ecoData);
    void onUpdate(String additionalInfo, inout RemoteWarning remoteWarning, inout EcoData ecoData);
    void onError(inout RemoteError remoteError);
}
