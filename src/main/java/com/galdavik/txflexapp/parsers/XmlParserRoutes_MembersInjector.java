/*
 * Assigns a RouteController, taken from the stored provider, to the routeController field of an
 * XmlParserRoutes, which parseXml later uses for syncRoutes; injectRouteController performs the
 * same assignment for a caller that already holds a controller.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import com.galdavik.txflexapp.route.controllers.RouteController;

import javax.inject.Provider;

public final class XmlParserRoutes_MembersInjector implements MembersInjector<XmlParserRoutes> {
  private final Provider<RouteController> routeControllerProvider;

  public XmlParserRoutes_MembersInjector(Provider<RouteController> routeControllerProvider) {
    this.routeControllerProvider = routeControllerProvider;
  }

  public static MembersInjector<XmlParserRoutes> create(
      Provider<RouteController> routeControllerProvider) {
    return new XmlParserRoutes_MembersInjector(routeControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRoutes instance) {
    // The provider is asked for a controller on every call.
    injectRouteController(instance, routeControllerProvider.get());
  }

  public static void injectRouteController(XmlParserRoutes instance,
      RouteController routeController) {
    instance.routeController = routeController;
  }
}
