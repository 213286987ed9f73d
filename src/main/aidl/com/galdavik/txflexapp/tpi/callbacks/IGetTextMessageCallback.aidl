package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TextMessageTPI;

// Text messages of the requested mailbox.
interface IGetTextMessageCallback {
    void onSuccess(in List<TextMessageTPI> textMessages);
    void onError(inout RemoteError remoteError);
}
