/*
 * Models a planning trip that owns a list of Place items and exposes them, with their descendants,
 * as its children and planning ids. It also maps its free-text status to an ActivityStatus and
 * carries start and end dates, a sequence and a priority. getChildren and getPlanningIds walk the
 * places in list order and hand each place's subtree to that place.
 */
package app.planning;

import app.enums.LocationLevel;
import app.model.enums.ActivityStatus;

import java.util.ArrayList;
import java.util.List;

public final class Trip extends PlanningItemBase {

    public long                                                 startDate;
    public long                                                 endDate;
    public String                                               status;
    public List<Place>                                          places;
    public int                                                  sequence;
    public int                                                  priority;

    /**
     * Starts sequence, priority and parentId at -1 and both dates at 0.
     */
    public Trip () {

        this.startDate = 0;
        this.endDate = 0;
        this.sequence = -1;
        this.priority = -1;
        this.parentId = -1;
    }


    public int getPriority () {
        return priority;
    }

    public long getEndDate () {
        return endDate;
    }

    public List<Place> getPlaces () {
        return places;
    }

    public int getSequence () {
        return sequence;
    }

    public long getStartDate () {
        return startDate;
    }

    @Override
    public void accept(PlanningVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Matches the three names without regard to case, so "busy" gives BUSY; null or any other text
     * falls back to NOT_EXECUTED.
     */
    public ActivityStatus getStatusType () {

        if (status != null)
        {
            if (status.equalsIgnoreCase("BUSY"))
                return ActivityStatus.BUSY;

            if (status.equalsIgnoreCase("FINISHED"))
                return ActivityStatus.FINISHED;

            if (status.equalsIgnoreCase("NOT_EXECUTED"))
                return ActivityStatus.NOT_EXECUTED;
        }

        return ActivityStatus.NOT_EXECUTED;
    }

    @Override
    public LocationLevel getItemType() {
        return LocationLevel.TRIP;
    }

    @Override
    public List<PlanningItemBase> getChildren () {

        ArrayList<PlanningItemBase> result = new ArrayList<>();

        if (places != null) {

            // Each place comes before its own descendants, so places A and B give [A, A's
            // descendants, B, B's descendants]; a null list gives an empty result.
            for (Place place : places) {
                result.add(place);

                place.collectChildren(result);
            }
        }

        return result;
    }

    @Override
    public List<Long> getPlanningIds () {

        ArrayList<Long> result = new ArrayList<>();

        // The trip's own id comes first, followed by whatever each place's collectIds appends.
        result.add(planningId);

        if (places != null) {

            for (Place place : places)
                place.collectIds(result);
        }

        return result;
    }

    public long getTripId () {
        return planningId;
    }

    public String getLabel () {
        return displayText;
    }

    public void setPriority (int priority) {
        this.priority = priority;
    }

    public void setEndDate (long endDate) {
        this.endDate = endDate;
    }

    public void setPlaces (List<Place> places) {
        this.places = places;
    }

    public void setSequence (int sequence) {
        this.sequence = sequence;
    }

    public void setStartDate (long startDate) {
        this.startDate = startDate;
    }

    public void setStatus (String status) {
        this.status = status;
    }
}
