package com.galdavik.txflexapp.logging;

import dagger.internal.Factory;

import firebase.EntryPopulator;

import preferences.PreferencesWrapper;

import javax.inject.Provider;

/**
 * Each get() builds a new CrashlyticsLogger and takes both dependencies from their providers at
 * that moment; nothing is cached here.
 */
public final class CrashlyticsLogger_Factory implements Factory<CrashlyticsLogger> {
  private final Provider<EntryPopulator> fireBaseWrapperProvider;

  private final Provider<PreferencesWrapper> sharedPreferencesAccessorProvider;

  public CrashlyticsLogger_Factory(
      Provider<EntryPopulator> fireBaseWrapperProvider,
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
      Provider<EntryPopulator> fireBaseWrapperProvider,
      Provider<PreferencesWrapper> sharedPreferencesAccessorProvider) {
    return new CrashlyticsLogger_Factory(fireBaseWrapperProvider, sharedPreferencesAccessorProvider);
  }

  /** Proxies {@link CrashlyticsLogger#CrashlyticsLogger(EntryPopulator, PreferencesWrapper)}. */
  public static CrashlyticsLogger newInstance(
      EntryPopulator fireBaseWrapper, PreferencesWrapper sharedPreferencesAccessor) {
    return new CrashlyticsLogger(fireBaseWrapper, sharedPreferencesAccessor);
  }
}
