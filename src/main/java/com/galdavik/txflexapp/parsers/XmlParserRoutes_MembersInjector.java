package com.galdavik.txflexapp.parsers;

import La.b_2;

import com.galdavik.txflexapp.route.controllers.RouteController;

import pb.a_2;

/**
 * Gives an XmlParserRoutes its RouteController, with one provider lookup per injection.
 */
public final class XmlParserRoutes_MembersInjector implements b_2<XmlParserRoutes> {
  private final a_2<RouteController> routeControllerProvider;

  public XmlParserRoutes_MembersInjector(a_2<RouteController> routeControllerProvider) {
    this.routeControllerProvider = routeControllerProvider;
  }

  public static b_2<XmlParserRoutes> create(
      a_2<RouteController> routeControllerProvider) {
    return new XmlParserRoutes_MembersInjector(routeControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRoutes instance) {
    injectRouteController(instance, routeControllerProvider.get());
  }

  public static void injectRouteController(XmlParserRoutes instance,
      RouteController routeController) {
    // Direct field write, which needs package visibility on XmlParserRoutes.
    instance.routeController = routeController;
  }
}
