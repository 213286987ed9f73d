/*
 * Static helper that stores the given Lazy in the store's public field without resolving it.
 */
package app.documents;

import app.comm.FlexSoloListener;

import dagger.Lazy;

/**
 * Sets the injected field of DocumentStore.
 */
public final class DocumentStoreMembersInjector {

    public static void injectFlexSoloListener(DocumentStore instance, Lazy<FlexSoloListener> flexSoloListener) {
        instance.flexSoloListener = flexSoloListener;
    }
}
