/*
 * Declares an empty final class in the planning package with no members.
 */
package app.planning;

public final class PlanningHelper {

}
