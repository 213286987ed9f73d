/*
 * Bundle of read options taken by the PlanningDataStore finders such as findPlannings and
 * findTrips, with every field public and final.
 */
package app.planning;

import app.database.IdPair;
import app.enums.StopStatus;

import java.util.List;

/**
 * What a planning read asks for: the app mode ("AtWork" or "AtHome", which chooses the tables),
 * whether children (places, jobs, products) are loaded too, the driver ids an AtWork read is
 * limited to (null for all) and the statuses left out (null or empty for none).
 */
public final class PlanningQuery {
    public final String appMode;
    public final boolean loadChildren;
    public final IdPair driverIds;
    public final List<StopStatus> excludedStatuses;

    public PlanningQuery(String appMode, boolean loadChildren) {
        // Leaves both the driver filter and the excluded statuses null, which means all drivers
        // and no status left out.
        this(appMode, loadChildren, null, null);
    }

    public PlanningQuery(String appMode, boolean loadChildren, IdPair driverIds, List<StopStatus> excludedStatuses) {
        this.appMode = appMode;
        this.loadChildren = loadChildren;
        this.driverIds = driverIds;
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through this query.
        this.excludedStatuses = excludedStatuses;
    }
}
