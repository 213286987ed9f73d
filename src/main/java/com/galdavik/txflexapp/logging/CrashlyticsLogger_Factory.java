/*
 * Creates CrashlyticsLogger objects for dependency injection. get() takes one FirebaseWrapper and
 * one PreferencesWrapper from its providers and passes them, in that order, to the constructor
 * through newInstance. create() only wraps the two providers; no instance is cached here, so each
 * get() call builds a new logger.
 */
package com.galdavik.txflexapp.logging;

import dagger.internal.Factory;

import app.firebase.FirebaseWrapper;

import preferences.PreferencesWrapper;

import javax.inject.Provider;

public final class CrashlyticsLogger_Factory implements Factory<CrashlyticsLogger> {
  private final Provider<FirebaseWrapper> fireBaseWrapperProvider;

  private final Provider<PreferencesWrapper> sharedPreferencesAccessorProvider;

  public CrashlyticsLogger_Factory(
      Provider<FirebaseWrapper> fireBaseWrapperProvider,
      Provider<PreferencesWrapper> sharedPreferencesAccessorProvider) {
    this.fireBaseWrapperProvider = fireBaseWrapperProvider;
    this.sharedPreferencesAccessorProvider = sharedPreferencesAccessorProvider;
  }

  @Override
  public CrashlyticsLogger get() {
    return newInstance(
        fireBaseWrapperProvider.get(), sharedPreferencesAccessorProvider.get());
  }

  public static CrashlyticsLogger_Factory create(
      Provider<FirebaseWrapper> fireBaseWrapperProvider,
      Provider<PreferencesWrapper> sharedPreferencesAccessorProvider) {
    return new CrashlyticsLogger_Factory(fireBaseWrapperProvider, sharedPreferencesAccessorProvider);
  }

  /** Proxies {@link CrashlyticsLogger#CrashlyticsLogger(FirebaseWrapper, PreferencesWrapper)}. */
  public static CrashlyticsLogger newInstance(
      FirebaseWrapper fireBaseWrapper, PreferencesWrapper sharedPreferencesAccessor) {
    // Builds directly from the given values without touching any provider.
    return new CrashlyticsLogger(fireBaseWrapper, sharedPreferencesAccessor);
  }
}
