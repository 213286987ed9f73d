package app.control;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;
import app.comm.ServerMessageSender;
import javax.inject.Provider;

/**
 * Factory that builds a new DocumentControllerImpl on every get(). The sender provider is wrapped
 * lazily, so no sender is created until the controller first uses it.
 */
public final class DocumentControllerProvider implements Factory<DocumentControllerImpl> {
    public final Provider<ServerMessageSender> dependencyProvider;

    public DocumentControllerProvider(Provider<ServerMessageSender> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    public static DocumentControllerProvider create(Provider<ServerMessageSender> dependencyProvider) {
        return new DocumentControllerProvider(dependencyProvider);
    }

    public static DocumentControllerImpl newInstance(Lazy<ServerMessageSender> serviceProvider) {
        return new DocumentControllerImpl(serviceProvider);
    }

    @Override
    public DocumentControllerImpl get() {
        return newInstance(DoubleCheck.lazy(dependencyProvider));
    }
}
