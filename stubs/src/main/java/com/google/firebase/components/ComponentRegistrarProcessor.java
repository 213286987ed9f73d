// Stand-in for Firebase components (com.google.firebase:firebase-components), part of the Firebase
// SDK that no registry reachable here serves. Turns a registrar's components into the ones to
// register; app/tracing/TracingComponentRegistrar implements it.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {

    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
