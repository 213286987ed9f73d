/*
 * Unchecked exception that doubles as a FlexAppError, exposing its message and its cause's trace.
 */
package com.galdavik.txflexapp.tpi;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FlexAppErrorImpl extends RuntimeException implements FlexAppError {

    public FlexAppErrorImpl() {
        super();
    }

    public FlexAppErrorImpl(String detailMessage) {
        super(detailMessage);
    }

    public FlexAppErrorImpl(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FlexAppErrorImpl(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String getStackTraceString() {
        // Uses the cause's trace rather than this exception's own; with no cause, for example when
        // built from a message only, it returns an empty string.
        Throwable throwable = getCause();
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
