/*
 * Final and memberless, so it holds no state and adds no behaviour.
 */
package app.injection;

public final class ReservedBindingsRouteActivity {}
