// Stand-in for Firebase components (com.google.firebase:firebase-components), part of the Firebase
// SDK that no registry reachable here serves. A source of components; only what
// app/tracing/TracingComponentRegistrar calls.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {

    List<Component<?>> getComponents();
}
