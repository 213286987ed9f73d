/*
 * Error from parsing login data that passes its ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class LoginParseException extends GeneralErrorException {
    public LoginParseException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
