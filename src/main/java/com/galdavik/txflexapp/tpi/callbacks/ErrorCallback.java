/*
 * Declares the single method through which connection-level errors reach a local listener, as a
 * code and a description.
 */
package com.galdavik.txflexapp.tpi.callbacks;

import com.galdavik.txflexapp.tpi.dto.RemoteError;

/**
 * Receives the errors of the connection to the Flex app service itself (service not available,
 * service disconnected), not those of single requests; a plain local callback, not a Binder one.
 */
public interface ErrorCallback {
    void onError(RemoteError remoteError);
}
