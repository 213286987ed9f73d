/*
 * Declares an empty final class with no members, so it contributes nothing by itself.
 */
package com.galdavik.txflexapp.route.controllers;

public final class RouteControllerModule {}
