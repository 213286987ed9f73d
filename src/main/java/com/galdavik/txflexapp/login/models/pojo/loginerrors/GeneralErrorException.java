/*
 * Exception type that pairs an ErrorCode with either a message or a cause; the code is fixed at
 * construction and read back through getCode.
 */
package com.galdavik.txflexapp.login.models.pojo.loginerrors;

/**
 * Base of the login and push errors: an exception that carries an {@link ErrorCode}.
 */
public class GeneralErrorException extends Exception {

    private final ErrorCode code;

    public GeneralErrorException(ErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public GeneralErrorException(ErrorCode code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
