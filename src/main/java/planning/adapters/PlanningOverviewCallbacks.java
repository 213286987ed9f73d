package planning.adapters;

import app.planning3.Place;
import app.planning3.PlanningItemBase;

/**
 * The planning overview screen as its trip, place and job list adapters see it: theme colours,
 * whether rows show their full text, and starting a place.
 */
public interface PlanningOverviewCallbacks {

    /** The theme colour as a colour resource id. */
    int getColor();

    /** The theme colour as a colour value. */
    int getThemeColorCompat();

    /** True when rows show their full text instead of two ellipsized lines. */
    boolean isExpandedMode();

    void onClickStartPlace(Place place);

    /** Opens the action popup for the item at the given window position. */
    void startAction(int offsetX, int offsetY, PlanningItemBase planningItem, boolean resumed);
}
