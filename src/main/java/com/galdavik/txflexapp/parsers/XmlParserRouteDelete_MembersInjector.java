/*
 * Fills routeController from a RouteController provider and planningController from a
 * PlanningRepository provider on an XmlParserRouteDelete. injectMembers fetches one value from
 * each provider per call and assigns them through the static setters, which callers holding ready
 * instances can also use directly.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import com.galdavik.txflexapp.route.controllers.RouteController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserRouteDelete_MembersInjector implements MembersInjector<XmlParserRouteDelete> {
  private final Provider<RouteController> routeControllerProvider;

  private final Provider<PlanningRepository> planningControllerProvider;

  public XmlParserRouteDelete_MembersInjector(Provider<RouteController> routeControllerProvider,
      Provider<PlanningRepository> planningControllerProvider) {
    this.routeControllerProvider = routeControllerProvider;
    this.planningControllerProvider = planningControllerProvider;
  }

  public static MembersInjector<XmlParserRouteDelete> create(
      Provider<RouteController> routeControllerProvider,
      Provider<PlanningRepository> planningControllerProvider) {
    return new XmlParserRouteDelete_MembersInjector(routeControllerProvider, planningControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRouteDelete instance) {
    // The route controller is assigned before the planning repository; the two setters write
    // separate fields, so swapping them changes nothing.
    injectRouteController(instance, routeControllerProvider.get());
    injectPlanningController(instance, planningControllerProvider.get());
  }

  public static void injectPlanningController(XmlParserRouteDelete instance,
      PlanningRepository planningController) {
    instance.planningController = planningController;
  }

  public static void injectRouteController(XmlParserRouteDelete instance,
      RouteController routeController) {
    instance.routeController = routeController;
  }
}
