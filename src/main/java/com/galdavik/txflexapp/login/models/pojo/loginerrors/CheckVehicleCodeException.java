/*
 * Error from a vehicle code check that passes its ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class CheckVehicleCodeException extends GeneralErrorException {
    public CheckVehicleCodeException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
