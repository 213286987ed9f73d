package app.callbacks;

import app.planning.PlanItem;

/**
 * Gives the planning item (place) that the running question path works on.
 */
public interface BaseCallback {
    PlanItem getCurrentPlace();
}
