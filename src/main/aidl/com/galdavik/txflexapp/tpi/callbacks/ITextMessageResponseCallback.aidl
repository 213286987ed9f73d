package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.MessageResponse;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Result of replying to a text message.
interface ITextMessageResponseCallback {
    void onSuccess(inout MessageResponse messageResponse);
    void onError(inout RemoteError remoteError);
}
