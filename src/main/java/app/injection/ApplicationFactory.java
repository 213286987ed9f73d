/*
 * Supplies the Application held by a BaseAppModule: get() passes the stored module to the static
 * provideApplication, which reads getApplication() and rejects a null result.
 */
package app.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
    public final BaseAppModule module;

    public ApplicationFactory(BaseAppModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(BaseAppModule module) {
        return new ApplicationFactory(module);
    }

    public static Application provideApplication(BaseAppModule module) {
        // checkNotNullFromProvides throws a NullPointerException if the module holds no
        // Application.
        return Preconditions.checkNotNullFromProvides(module.getApplication());
    }

    @Override public Application get() {
        return provideApplication(module);
    }

}
