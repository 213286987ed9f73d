/*
 * Error for a login that is not needed, passing ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class LoginNotRquiredException extends GeneralErrorException {
    public LoginNotRquiredException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
