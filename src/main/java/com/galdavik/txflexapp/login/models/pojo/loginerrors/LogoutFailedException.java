/*
 * Error for a failed logout that passes its ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class LogoutFailedException extends GeneralErrorException {
    public LogoutFailedException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
