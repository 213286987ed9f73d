/*
 * Error raised when no active vehicle is found, passing ErrorCode and message to
 * GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class NoActiveVehicleFoundException extends GeneralErrorException {
    public NoActiveVehicleFoundException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
