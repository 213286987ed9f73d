// Stand-in for Firebase components (com.google.firebase:firebase-components), part of the Firebase
// SDK that no registry reachable here serves. A named component with the factory that makes it; only
// what app/tracing/TracingComponentRegistrar calls.
package com.google.firebase.components;

public final class Component<T> {

    private final String name;

    private final ComponentFactory<T> factory;

    public Component(String name, ComponentFactory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** The component's name, or null when it has none. */
    public String getName() {
        return name;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /**
     * The same component (same name) made by another factory; the factory is typed loosely because
     * the caller wraps factories of components whose type it does not know, and its instances are
     * taken as this component's type.
     */
    @SuppressWarnings("unchecked")
    public Component<T> withFactory(ComponentFactory<?> factory) {
        return new Component<>(name, (ComponentFactory<T>) factory);
    }
}
