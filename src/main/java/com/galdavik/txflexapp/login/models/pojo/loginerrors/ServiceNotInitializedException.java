/*
 * Error for a service used before initialization, passing ErrorCode and message to
 * GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class ServiceNotInitializedException extends GeneralErrorException {
    public ServiceNotInitializedException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
