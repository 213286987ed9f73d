package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.ActivityInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

// Activity stopped.
interface IStopActivityCallback {
    void onSuccess(inout ActivityInfo activityInfo);
    void onError(inout RemoteError remoteError);
}
