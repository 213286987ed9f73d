/*
 * Final class with no members; it carries no state or behaviour.
 */
package app.injection;

public final class ReservedBindingsPlanningFragment {}
