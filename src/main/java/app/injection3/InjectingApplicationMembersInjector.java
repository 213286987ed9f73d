package app.injection3;

import La.b_2;

import dagger.android.DispatchingAndroidInjector;

/**
 * Assigns the injector that ensureInjected requires to be non-null afterwards.
 */
public final class InjectingApplicationMembersInjector implements b_2<InjectingApplication> {
  public static void injectInjector(InjectingApplication instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }
}
