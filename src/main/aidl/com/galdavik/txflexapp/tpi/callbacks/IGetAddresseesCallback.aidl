package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Addressees for text messages with the connection status text.
interface IGetAddresseesCallback {
    void onSuccess(String infoConnectionStatus, in List<Addressee> addressees);
    void onError(inout RemoteError remoteError);
}
