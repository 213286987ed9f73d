/*
 * Error from linking a vehicle that passes its ErrorCode and message to GeneralErrorException.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public class LinkVehicleException extends GeneralErrorException {

    public LinkVehicleException(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
