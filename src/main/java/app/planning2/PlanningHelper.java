package app.planning2;

/**
 * This class is empty and declares no members.
 */
public final class PlanningHelper {

}
