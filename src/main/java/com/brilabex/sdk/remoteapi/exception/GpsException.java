/*
 * GeneralException subtype whose two constructors hand a reply bundle or a remote failure straight
 * to the parent.
 */
package com.brilabex.sdk.remoteapi.exception;

import android.os.Bundle;
import android.os.RemoteException;

public class GpsException extends GeneralException {
    public GpsException(Bundle data) {
        super(data);
    }

    public GpsException(RemoteException remote_exception) {
        super(remote_exception);
    }
}
