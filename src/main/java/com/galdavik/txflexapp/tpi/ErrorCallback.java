/*
 * Callback subtype whose one method receives a FlexAppError on failure.
 */
package com.galdavik.txflexapp.tpi;

public interface ErrorCallback extends Callback {
    void onError(FlexAppError error);
}
