/*
 * Carries one received route as header values fixed in the constructor, plus a via point change
 * list and a sync flag that can change later. Via point changes arrive after construction:
 * setViapoints replaces the list, while addViapoint appends to whichever list is current. The
 * SyncState object is created once per route and handed to every caller of getSyncState, so a flag
 * set through it is seen by all of them.
 */
package app.routedata;

/**
 * A route as received from the server (XML or push), to be saved: its id (also the route transfer
 * id), name, comment, flags, corridor radius, status and via point changes. A route received with
 * Clean set is to be deleted.
 */
public class Route {
    private final long id;
    private final String name;
    private final String comment;
    private final long flags;
    private final long corridorRadius;
    private final long status;
    private final boolean deleted;
    /**
     * Never null: the initializer and setViapoints both make sure of it, so addViapoint and
     * readers need no null check.
     */
    private ViapointList viapointChanges = new ViapointList();
    private final SyncState syncState = new SyncState();

    public Route(long id, String name, String comment, long flags, long corridorRadius, long status, boolean deleted) {
        this.id = id;
        this.name = name;
        this.comment = comment;
        this.flags = flags;
        this.corridorRadius = corridorRadius;
        this.status = status;
        this.deleted = deleted;
    }

    public long getId() {
        return id;
    }

    public long getRouteTransferId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public long getFlags() {
        return flags;
    }

    public long getCorridorRadius() {
        return corridorRadius;
    }

    public long getStatus() {
        return status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** A missing list (no Viapoints element) means no via point changes. */
    public void setViapoints(ViapointList viapoints) {
        this.viapointChanges = viapoints != null ? viapoints : new ViapointList();
    }

    public void addViapoint(Viapoint viapoint) {
        viapointChanges.add(viapoint);
    }

    public ViapointList getViapointChanges() {
        // Returns the held list, not a copy, so changes made through it reach this route.
        return viapointChanges;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    /** Whether the route is known to match the server's copy. */
    public static class SyncState {
        /**
         * Starts false, the Java default, until setSynchronized(true) is called.
         */
        private boolean synced;

        public void setSynchronized(boolean synced) {
            this.synced = synced;
        }

        public boolean isSynchronized() {
            return synced;
        }
    }
}
