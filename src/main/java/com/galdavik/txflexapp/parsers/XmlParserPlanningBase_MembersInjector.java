/*
 * Copies a SyncClock from its Provider into the planningSyncController field of an
 * XmlParserPlanningBase; create builds the injector, and injectMembers fetches one value per call
 * and hands it to the static setter.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.SyncClock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserPlanningBase_MembersInjector implements MembersInjector<XmlParserPlanningBase> {
  private final Provider<SyncClock> planningSyncControllerProvider;

  public XmlParserPlanningBase_MembersInjector(
      Provider<SyncClock> planningSyncControllerProvider) {
    this.planningSyncControllerProvider = planningSyncControllerProvider;
  }

  public static MembersInjector<XmlParserPlanningBase> create(
      Provider<SyncClock> planningSyncControllerProvider) {
    return new XmlParserPlanningBase_MembersInjector(planningSyncControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserPlanningBase instance) {
    // Calls get on every injection, so each instance receives whatever the provider returns at
    // that moment.
    injectPlanningSyncController(instance, planningSyncControllerProvider.get());
  }

  public static void injectPlanningSyncController(XmlParserPlanningBase instance,
      SyncClock planningSyncController) {
    instance.planningSyncController = planningSyncController;
  }
}
