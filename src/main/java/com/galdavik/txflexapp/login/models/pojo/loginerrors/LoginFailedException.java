/*
 * Error for a failed login that passes its ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class LoginFailedException extends GeneralErrorException {
    public LoginFailedException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }

}
