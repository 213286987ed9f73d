package app.injection;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Supplies the {@link AndroidInjector} used to inject Android framework types; dagger-android's
 * activities and fragments find it as {@link HasAndroidInjector}.
 */
public interface AndroidInjectorProvider extends HasAndroidInjector {

    /**
     * The result is passed straight into dispatchInjection, which calls inject on it.
     */
    @Override
    AndroidInjector<Object> androidInjector();
}
