/*
 * IOException subtype carrying the affected request id, readable through the public field or the
 * getter. No message is set.
 */
package com.galdavik.txflexapp.core.communication.rest.pojo;

import java.io.IOException;

public class IORequestDataException extends IOException {
    public long getRequestId() {
        return requestId;
    }
    public long requestId;

    public IORequestDataException(long requestId) {
        this.requestId = requestId;
    }
}
