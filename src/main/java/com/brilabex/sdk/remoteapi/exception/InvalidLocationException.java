/*
 * GeneralException subtype with only a protected constructor, fixing code 0 and a null message.
 */
package com.brilabex.sdk.remoteapi.exception;

public class InvalidLocationException extends GeneralException {

    protected InvalidLocationException() {
        super(0, null);
    }
}
