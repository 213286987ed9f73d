/*
 * Checked exception that just passes its message to Exception.
 */
package com.galdavik.txflexapp.questionpath.exception;

public class InvalidNfcTagException extends Exception {
    public InvalidNfcTagException(String msg) {
        super(msg);
    }
}
