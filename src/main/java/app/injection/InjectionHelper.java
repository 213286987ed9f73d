/*
 * Routes injection of activities and services to the application's injector. Each entry point
 * checks its argument and requires the application to implement AndroidInjectorProvider, throwing
 * a RuntimeException that names both classes otherwise. It then calls dispatchInjection, which
 * fetches androidInjector() and injects the instance. With InjectingApplication as the provider,
 * fetching the injector first triggers the application's own one-time injection.
 */
package app.injection;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import dagger.internal.Preconditions;

import dagger.android.AndroidInjector;

public final class InjectionHelper {
    public static void injectActivity(Activity activity) {
        Preconditions.checkNotNull(activity, "activity");
        Application application = activity.getApplication();
        if (!(application instanceof AndroidInjectorProvider)) {
            throw new RuntimeException(String.format("%s does not implement %s",
                    application.getClass().getCanonicalName(),
                    AndroidInjectorProvider.class.getCanonicalName()));
        }
        AndroidInjectorProvider injectorProvider = (AndroidInjectorProvider) application;
        dispatchInjection(activity, injectorProvider);
    }

    public static void injectService(Service service) {
        Preconditions.checkNotNull(service, "service");
        Application application = service.getApplication();
        if (!(application instanceof AndroidInjectorProvider)) {
            throw new RuntimeException(String.format("%s does not implement %s",
                    application.getClass().getCanonicalName(),
                    AndroidInjectorProvider.class.getCanonicalName()));
        }
        AndroidInjectorProvider injectorProvider = (AndroidInjectorProvider) application;
        dispatchInjection(service, injectorProvider);
    }

    public static void dispatchInjection(Object instance, AndroidInjectorProvider injectorProvider) {
        AndroidInjector<Object> injector = injectorProvider.androidInjector();
        // A null injector fails here with a message naming the provider class, before inject is
        // called.
        Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", injectorProvider.getClass());
        injector.inject(instance);
    }
}
