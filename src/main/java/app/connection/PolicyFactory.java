/*
 * Dagger-style factory returning CommModule's Toggle, an AlwaysEnabledPolicy that reports enabled
 * on every call. A null from the module throws.
 */
package app.connection;

import app.control.Toggle;

public final class PolicyFactory implements dagger.internal.Factory {
    public final CommModule module;

    public PolicyFactory(CommModule module) {
        this.module = module;
    }

    public static PolicyFactory create(CommModule module){
        return new PolicyFactory(module);
    }

    public static Toggle provideInstance(CommModule module){
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideChecker());
    }

    @Override
    public Toggle get() {
        return provideInstance(module);
    }
}
