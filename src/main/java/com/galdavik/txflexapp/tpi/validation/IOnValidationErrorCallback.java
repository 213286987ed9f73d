package com.galdavik.txflexapp.tpi.validation;

import com.galdavik.txflexapp.tpi.dto.RemoteError;

/**
 * Callback used by the validators to report the error when a validation fails.
 */

public interface IOnValidationErrorCallback
{
    /**
     * Validators call this before returning false or null, so the caller reports the error here
     * rather than from the return value.
     */
    void onValidationErrorCallback(RemoteError remoteError) throws Exception;
}
