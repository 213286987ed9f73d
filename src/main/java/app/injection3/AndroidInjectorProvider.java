package app.injection3;

import dagger.android.AndroidInjector;

/**
 * Supplies the {@link AndroidInjector} used to inject Android framework types.
 */
public interface AndroidInjectorProvider {

    /**
     * The result is passed straight into dispatchInjection, which calls inject on it.
     */
    AndroidInjector<Object> androidInjector();
}
