/*
 * GeneralException subtype with only a protected constructor, fixing code 0 and a null message.
 */
package com.brilabex.sdk.remoteapi.exception;

public class InvalidNameException extends GeneralException {

    protected InvalidNameException() {
        super(0, null);
    }
}
