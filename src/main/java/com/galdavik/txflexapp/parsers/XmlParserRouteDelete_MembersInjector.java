package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import com.galdavik.txflexapp.route.controllers.RouteController;

import La.b_2;

import pb.a_2;

/**
 * Gives an XmlParserRouteDelete its route controller and planning repository, one provider lookup
 * each.
 */
public final class XmlParserRouteDelete_MembersInjector implements b_2<XmlParserRouteDelete> {
  private final a_2<RouteController> routeControllerProvider;

  private final a_2<PlanningRepository> planningControllerProvider;

  public XmlParserRouteDelete_MembersInjector(a_2<RouteController> routeControllerProvider,
      a_2<PlanningRepository> planningControllerProvider) {
    this.routeControllerProvider = routeControllerProvider;
    this.planningControllerProvider = planningControllerProvider;
  }

  public static b_2<XmlParserRouteDelete> create(
      a_2<RouteController> routeControllerProvider,
      a_2<PlanningRepository> planningControllerProvider) {
    return new XmlParserRouteDelete_MembersInjector(routeControllerProvider, planningControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRouteDelete instance) {
    // The route controller is injected before the planning repository; the order in the
    // constructor does not matter.
    injectRouteController(instance, routeControllerProvider.get());
    injectPlanningController(instance, planningControllerProvider.get());
  }

  public static void injectPlanningController(XmlParserRouteDelete instance,
      PlanningRepository planningController) {
    // Writes the field directly, which needs package visibility on the target.
    instance.planningController = planningController;
  }

  public static void injectRouteController(XmlParserRouteDelete instance,
      RouteController routeController) {
    // Direct write; calling this again swaps the controller.
    instance.routeController = routeController;
  }
}
