/*
 * GeneralException subtype whose constructors forward to the parent, so a remote failure gets code
 * -1 and message "Remote Exception".
 */
package com.brilabex.sdk.remoteapi.exception;

import android.os.Bundle;
import android.os.RemoteException;

public class NavigationException extends GeneralException {
    public NavigationException(Bundle data) {
        super(data);
    }

    public NavigationException(RemoteException remote_exception) {
        super(remote_exception);
    }
}
