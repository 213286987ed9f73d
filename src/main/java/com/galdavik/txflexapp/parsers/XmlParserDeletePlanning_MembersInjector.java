/*
 * Dagger members injector for XmlParserDeletePlanning: it keeps a provider of SyncClock and, on
 * injectMembers, takes one instance from it and writes it into the parser's package-visible
 * planningSyncController field.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.SyncClock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserDeletePlanning_MembersInjector implements MembersInjector<XmlParserDeletePlanning> {
  private final Provider<SyncClock> planningSyncControllerProvider;

  public XmlParserDeletePlanning_MembersInjector(Provider<SyncClock> planningSyncControllerProvider) {
    this.planningSyncControllerProvider = planningSyncControllerProvider;
  }

  public static MembersInjector<XmlParserDeletePlanning> create(
      Provider<SyncClock> planningSyncControllerProvider) {
    return new XmlParserDeletePlanning_MembersInjector(planningSyncControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserDeletePlanning instance) {
    // Asks the provider on each injection, so whether instances are shared depends on the
    // provider's binding.
    injectPlanningSyncController(instance, planningSyncControllerProvider.get());
  }

  public static void injectPlanningSyncController(XmlParserDeletePlanning instance,
      SyncClock planningSyncController) {
    instance.planningSyncController = planningSyncController;
  }
}
