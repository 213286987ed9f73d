/*
 * Declares an empty final class with no fields or methods.
 */
package app.planning.scanning;

public final class PlanningStatics {
}
