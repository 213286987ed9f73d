package app.model;

import app.enums.LocationLevel;
import app.model.enums.ReportItemType;
import app.planning.PlanningConfig;
import app.planning.PlanItem;

/**
 * Represents a single slot entry.
 *
 */
public class SlotEntry {

    /** The identifier. */
    public long id = 0;

    /** The name. */
    public String name = "";

    /** The duration. */
    public long duration = 0;

    /** The state. */
    public ReportItemType state = ReportItemType.NONE;

    /**
     * Instantiates a new slot entry.
     */
    public SlotEntry() {
        // Defaults to no duration, an empty name and id 0, so hasDuration is false for a slot
        // created this way.
        this(0, "", 0);
    }

    /**
     * Instantiates a new slot entry.
     *
     * @param duration    The duration
     * @param description The description
     * @param identifier  The identifier
     */
    public SlotEntry(final long duration, final String description, final long identifier) {
        this.id = identifier;
        this.name = description;
        this.duration = duration;
    }

    /**
     * Get the identifier.
     *
     * @return the identifier
     */
    public long getId() {
        return id;
    }

    /**
     * Get the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the state.
     *
     * @return the state
     */
    public ReportItemType getState() {
        return state;
    }

    /**
     * Determine if this slot is available for the given value and level.
     *
     * @param timestamp The value passed to the planning lookup
     * @param type      The level
     * @return <code>true</code> if available, <code>false</code> otherwise
     */
    public boolean isAvailableAt(final long timestamp, final LocationLevel type) {
        boolean availability = false;

        // Looks up the values for planning key "204" at the given value and level. The result is
        // read by column, one column per level.
        final String[] actual = PlanningConfig.getInstance().getPlanningValues("204", timestamp, type);

        // Fewer than four columns means no data for this slot, so it is treated as unavailable
        // instead of risking an index error.
        if (actual.length >= 4) {
            // Pick the column matching the level code; other codes use the last column
            final int index;
            switch (type.getCode()) {
                case 1:
                    index = 0;
                    break;
                case 2:
                    index = 1;
                    break;
                case 3:
                    index = 2;
                    break;
                default:
                    index = 3;
                    break;
            }
            // Only the exact text "1" in the chosen column means available.
            availability = actual[index].equals("1");
        }
        return availability;
    }

    /**
     * Determine if this slot is available for given item.
     *
     * @param item   The item
     * @return <code>true</code> if available, <code>false</code> otherwise
     */
    public boolean isAvailableFor(final PlanItem item) {
        // The item's id is passed where isAvailableAt expects its value parameter, so the lookup
        // is keyed by the item identifier.
        return isAvailableAt(item.getId(), item.getType());
    }

    /**
     * Check if some duration is set else not timed.
     *
     * @return the specified duration (as a boolean)
     */
    public boolean hasDuration() {
        // Zero and negative durations both count as "not timed".
        return duration > 0;
    }

    /**
     * Set the duration.
     *
     * @param duration the duration to set
     */
    public void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * Set the identifier.
     *
     * @param identifier the identifier to set
     */
    public void setId(final long identifier) {
        this.id = identifier;
    }

    /**
     * Set the name.
     *
     * @param description the name to set
     */
    public void setName(final String description) {
        this.name = description;
    }

    /**
     * Set the state.
     *
     * @param state the state to set
     */
    public void setState(final ReportItemType state) {
        this.state = state;
    }
}
