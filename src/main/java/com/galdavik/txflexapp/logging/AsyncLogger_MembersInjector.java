/*
 * Sets AsyncLogger's protected loggingController field. injectMembers takes one value from the
 * provider per call and passes it to the static helper, which assigns the field directly; this
 * works because both classes share a package.
 */
package com.galdavik.txflexapp.logging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AsyncLogger_MembersInjector implements MembersInjector<AsyncLogger> {
  private final Provider<ILoggingController> loggingControllerProvider;

  public AsyncLogger_MembersInjector(Provider<ILoggingController> loggingControllerProvider) {
    this.loggingControllerProvider = loggingControllerProvider;
  }

  public static MembersInjector<AsyncLogger> create(
      Provider<ILoggingController> loggingControllerProvider) {
    return new AsyncLogger_MembersInjector(loggingControllerProvider);
  }

  @Override
  public void injectMembers(AsyncLogger instance) {
    injectLoggingController(instance, loggingControllerProvider.get());
  }

  public static void injectLoggingController(
      AsyncLogger instance, ILoggingController loggingController) {
    // Overwrites any earlier value; nothing here checks for null.
    instance.loggingController = loggingController;
  }
}
