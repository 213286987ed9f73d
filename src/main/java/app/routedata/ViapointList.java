/*
 * Collects the via points of one received route in arrival order, together with a flag that tells
 * the receiver to drop every stored point before applying them.
 */
package app.routedata;

import java.util.ArrayList;
import java.util.List;

/**
 * The via point changes of a received route: the points to save or delete, and whether all stored
 * points of the route are removed first (Clean).
 */
public class ViapointList {
    private final List<Viapoint> viapoints = new ArrayList<>();
    /**
     * False until setClean is called.
     */
    private boolean clearAll;

    public void add(Viapoint viapoint) {
        viapoints.add(viapoint);
    }

    public List<Viapoint> getViapoints() {
        return viapoints;
    }

    public boolean isClearAll() {
        return clearAll;
    }

    public void setClean(boolean clean) {
        this.clearAll = clean;
    }
}
