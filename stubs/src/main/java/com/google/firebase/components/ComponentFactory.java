// Stand-in for Firebase components (com.google.firebase:firebase-components), part of the Firebase
// SDK that no registry reachable here serves. A component's factory, as
// app/tracing/TracingComponentRegistrar calls and builds it.
package com.google.firebase.components;

public interface ComponentFactory<T> {

    /** Makes the component's instance from the other components in container. */
    T create(ComponentContainer container);
}
