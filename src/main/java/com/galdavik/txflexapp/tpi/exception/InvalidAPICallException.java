/*
 * An unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.galdavik.txflexapp.tpi.exception;

/**
 * Thrown by a request controller when it is asked for an operation its request does not support,
 * e.g. recurring updates of a connect or disconnect request.
 */
public class InvalidAPICallException extends RuntimeException {

    public InvalidAPICallException(String message) {
        super(message);
    }
}
