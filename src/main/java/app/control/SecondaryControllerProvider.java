/*
 * Dagger factory that builds a new ModeChecker on every get(), fetching the item repository from
 * its provider at that moment rather than once at construction.
 */
package app.control;

import dagger.internal.Factory;
import item.store.ItemRepository;
import javax.inject.Provider;

public final class SecondaryControllerProvider implements Factory<ModeChecker> {
    public final Provider<ItemRepository> dependencyProvider;

    public SecondaryControllerProvider(Provider<ItemRepository> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    public static SecondaryControllerProvider create(Provider<ItemRepository> dependencyProvider) {
        return new SecondaryControllerProvider(dependencyProvider);
    }

    /**
     * Static entry point that constructs the checker from a repository the caller passes in
     * directly.
     */
    public static ModeChecker newInstance(ItemRepository repository) {
        return new ModeChecker(repository);
    }

    @Override
    public ModeChecker get() {
        return newInstance(dependencyProvider.get());
    }
}
