/*
 * IOException subtype whose only constructor requires a message, passed to the superclass.
 */
package com.galdavik.txflexapp.core.communication.rest.pojo;

import java.io.IOException;

public class RequestQueueException extends IOException {
    public RequestQueueException(String text) {
        super(text);
    }
}
