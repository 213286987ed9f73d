/*
 * Error that passes an ErrorCode and the underlying cause Throwable to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class CommunicationException extends GeneralErrorException {
    public CommunicationException(ErrorCode errorCode, Throwable e) {
        super(errorCode, e);
    }
}
