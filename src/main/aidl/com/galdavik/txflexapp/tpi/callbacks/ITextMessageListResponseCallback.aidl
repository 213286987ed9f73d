package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.MessageResponse;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// One MessageResponse per message id (read or delete).
interface ITextMessageListResponseCallback {
    void onSuccess(in List<MessageResponse> messageResponses);
    void onError(inout RemoteError remoteError);
}
