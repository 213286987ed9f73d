package com.galdavik.txflexapp.tpi;

/**
 * TPI Callbacks.
 */
public interface Callback {
}
