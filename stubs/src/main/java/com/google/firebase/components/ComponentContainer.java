// Stand-in for Firebase components (com.google.firebase:firebase-components), part of the Firebase
// SDK that no registry reachable here serves. The app (app/tracing/TracingComponentRegistrar) only
// passes a container on to component factories; no member of it is called.
package com.google.firebase.components;

/**
 * Empty here, while Firebase's container declares get and getProvider for dependencies.
 */
public interface ComponentContainer {
}
