/*
 * Error for an unauthorized request that passes its ErrorCode and message to
 * GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class UnauthorizedException extends GeneralErrorException {
    public UnauthorizedException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
