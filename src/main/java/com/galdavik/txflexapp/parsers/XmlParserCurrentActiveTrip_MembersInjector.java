/*
 * Dagger members injector for XmlParserCurrentActiveTrip: it keeps a Provider of SyncClock, and
 * each injectMembers call takes one instance from it and assigns the parser's package-private
 * planningSyncController field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.planning.SyncClock;

import javax.inject.Provider;

public final class XmlParserCurrentActiveTrip_MembersInjector implements MembersInjector<XmlParserCurrentActiveTrip> {
  private final Provider<SyncClock> planningSyncControllerProvider;

  public XmlParserCurrentActiveTrip_MembersInjector(
      Provider<SyncClock> planningSyncControllerProvider) {
    this.planningSyncControllerProvider = planningSyncControllerProvider;
  }

  public static MembersInjector<XmlParserCurrentActiveTrip> create(
      Provider<SyncClock> planningSyncControllerProvider) {
    return new XmlParserCurrentActiveTrip_MembersInjector(planningSyncControllerProvider);
  }

  /**
   * Static so the field can also be set directly, without building an injector around a provider.
   */
  public static void injectPlanningSyncController(XmlParserCurrentActiveTrip instance,
      SyncClock planningSyncController) {
    instance.planningSyncController = planningSyncController;
  }

  @Override
  public void injectMembers(XmlParserCurrentActiveTrip instance) {
    injectPlanningSyncController(instance, planningSyncControllerProvider.get());
  }
}
