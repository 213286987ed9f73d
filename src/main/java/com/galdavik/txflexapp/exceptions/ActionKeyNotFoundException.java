/*
 * Checked exception with an optional message; it carries no other data.
 */
package com.galdavik.txflexapp.exceptions;

public class ActionKeyNotFoundException extends Exception{


    public ActionKeyNotFoundException() {
    }

    public ActionKeyNotFoundException(String errMsg) {
        super(errMsg);
    }
}
