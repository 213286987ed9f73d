/*
 * Sets the injector field on an InjectingApplication, the field that ensureInjected() checks after
 * injection.
 */
package app.injection;

import dagger.android.DispatchingAndroidInjector;

public final class InjectingApplicationMembersInjector {
  public static void injectInjector(InjectingApplication instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }
}
