/*
 * Message-less IOException subtype, letting callers catch this case on its own.
 */
package com.galdavik.txflexapp.core.communication.rest.pojo;

import java.io.IOException;

public class IOStoringException extends IOException {

    public IOStoringException(){
        super();
    }
}
