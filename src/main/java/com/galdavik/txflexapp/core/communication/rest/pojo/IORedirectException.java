/*
 * IOException subtype with no message, catchable apart from other I/O failures.
 */
package com.galdavik.txflexapp.core.communication.rest.pojo;

import java.io.IOException;

public class IORedirectException extends IOException {
    public IORedirectException(){
        super();
    }
}
