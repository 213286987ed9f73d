/*
 * Read-only view of a failure: its message and a stack trace text.
 */
package com.galdavik.txflexapp.tpi;

public interface FlexAppError {
    String getErrorMessage();

    String getStackTraceString();
}
