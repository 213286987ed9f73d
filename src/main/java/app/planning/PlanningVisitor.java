/*
 * Callbacks a visitor implements, one overload per planning item kind, chosen through accept.
 */
package app.planning;

public interface PlanningVisitor {
    void visit(Place item);
    void visit(Trip trip);
    void visit(ProductPlanningItem product);
    void visit(Job item);
}
