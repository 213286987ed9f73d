/*
 * Exception that carries an integer code next to its message. The code and message come from
 * explicit values, from a bundle's "exception" entry, or from a remote failure, which gets code
 * -1.
 */
package com.brilabex.sdk.remoteapi.exception;

import android.os.Bundle;
import android.os.RemoteException;

public class GeneralException extends Exception {

    public GeneralException(int code , String desc) {
        super(desc);
        this.code = code;
    }

    public GeneralException(Bundle data)
    {
        // Reads the nested "exception" bundle twice: "code" fills the field and "desc" becomes the
        // message.
        this(data.getBundle("exception").getInt("code") , data.getBundle("exception").getString("desc"));
    }

    public GeneralException(RemoteException remote_exception)
    {
        super("Remote Exception",remote_exception);
        this.code = -1;
    }


    public int code;
}
