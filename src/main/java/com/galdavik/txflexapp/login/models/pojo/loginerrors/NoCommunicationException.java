/*
 * Error for missing communication that passes its ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class NoCommunicationException extends GeneralErrorException {
    public NoCommunicationException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
