/*
 * Represents one stop in the planning tree between a trip and its jobs. It carries route,
 * coordinate, timing and status data alongside two child lists, jobs and loose products.
 * Trip.getChildren and Trip.getPlanningIds pass their own growing list into collectChildren and
 * collectIds, and this class passes that same list on to each Job, so one ArrayList is filled
 * across three levels in tree order. getChildren and getPlanningIds do the same walk but start
 * from a fresh list. The raw status text is stored as set and is only turned into an
 * ActivityStatus when getStatusType is called.
 */
package app.planning;

import app.enums.LocationLevel;
import app.model.enums.ActivityStatus;
import app.protocol.model.TokenRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Planning stop under a trip, holding jobs and loose products.
 */
public final class Place extends PlanningItemBase {

    /**
     * Not used by the tree walks; only its getter, setter and toString read it.
     */
    public boolean                                                  expanded;
    public TokenRecord location;
    /**
     * Either list may be null; every walk below checks for null and skips it, so a place with no
     * jobs or products still yields its own id from collectIds.
     */
    public List<Job>                                                jobs;
    public List<ProductPlanningItem>                                products;
    public boolean                                                  questionPathCompleted;
    /**
     * Raw status text; any string can be stored, because the mapping to ActivityStatus only
     * happens in getStatusType.
     */
    public String                                                   status;


    public int                  longitude;
    public int                  latitude;
    public long                 routeId;
    public int                  sortOrder;
    public int                  routeLinkParameter;
    public long                 startExDate;
    public long                 endExDate;
    public int                  plannedActionId;
    public String               plannedActionName;
    public int                  maxDuration;


    /**
     * -1 marks unknown coordinates; routeLinkParameter defaults to 1, not 0.
     */
    public Place () {

        this.longitude = -1;
        this.latitude = -1;
        // routeId, the two ex dates and plannedActionId are set to 0, the same as their field
        // defaults; sortOrder and maxDuration are not set here and stay 0.
        this.routeId = 0;
        this.routeLinkParameter = 1;
        this.startExDate = 0;
        this.endExDate = 0;
        this.plannedActionId = 0;
    }

    /**
     * Depth-first: each job is followed by its tasks, and the place's own products come last.
     */
    public void collectChildren (ArrayList<PlanningItemBase> result) {

        if (jobs != null) {

            // Each job is added just before its own tasks, so for jobs [A with tasks a1, a2] and
            // products [p] the result grows by A, a1, a2, p; the place itself is never added here.
            for (Job item : jobs) {
                result.add(item);

                item.collectChildren(result);
            }
        }

        if (products != null) {

            for (ProductPlanningItem item : products)
                result.add(item);
        }
    }

    /**
     * The place's id comes first, then each job's id followed by its task ids, then the product
     * ids.
     */
    public void collectIds (ArrayList<Long> result) {

        // Unlike collectChildren, this includes the place's own id. Example: place 10 with job 20
        // (tasks 21, 22) and product 30 gives 10, 20, 21, 22, 30.
        result.add(planningId);

        if (jobs != null) {

            // Job.collectIds appends the job id and then its task ids into this same list.
            for (Job item : jobs)
                item.collectIds(result);
        }

        if (products != null) {

            for (ProductPlanningItem item : products)
                result.add(item.getItemId());
        }
    }

    public TokenRecord getLocation () {

        return location;
    }

    public long getEndExDate () {
        return endExDate;
    }

    /**
     * Returns the stored list itself, so changes made through it change this place.
     */
    public List<Job> getJobs () {
        return jobs;
    }

    @Override
    public void accept(PlanningVisitor visitor) {
        visitor.visit(this);
    }

    public int getLatitude () {
        return latitude;
    }

    @Override
    public List<PlanningItemBase> getChildren () {

        List<PlanningItemBase> result = new ArrayList<>();

        // collectChildren is declared to take an ArrayList, and the list built just above is one.
        collectChildren((ArrayList<PlanningItemBase>) result);

        return result;
    }

    public int getLongitude () {
        return longitude;
    }

    public int getMaxDuration () {
        return maxDuration;
    }

    public long getPlaceId () {
        return planningId;
    }

    public String getLabel () {
        return displayText;
    }

    public int getPlannedActionId () {

        return plannedActionId;
    }

    public String getPlannedActionName () {

        return plannedActionName;
    }

    public List<ProductPlanningItem> getProducts () {

        return products;
    }

    public long getRouteId () {
        return routeId;
    }

    public void setQuestionPathCompleted (boolean questionPathCompleted) {
        this.questionPathCompleted = questionPathCompleted;
    }

    public int getRouteLinkParameter () {
        return routeLinkParameter;
    }

    @Override
    public List<Long> getPlanningIds () {

        List<Long> result = new ArrayList<>();

        // Same shape as getChildren but uses collectIds, so the result starts with this place's
        // own id.
        collectIds((ArrayList<Long>) result);

        return result;
    }

    public long getStartExDate () {
        return startExDate;
    }

    /**
     * Same mapping as Trip: matching ignores case, and null or unknown text gives NOT_EXECUTED.
     */
    public ActivityStatus getStatusType () {

        if (status != null)
        {
            // For example "finished" gives FINISHED, while "DONE" falls through to NOT_EXECUTED.
            if (status.equalsIgnoreCase("BUSY"))
                return ActivityStatus.BUSY;

            if (status.equalsIgnoreCase("FINISHED"))
                return ActivityStatus.FINISHED;

            if (status.equalsIgnoreCase("NOT_EXECUTED"))
                return ActivityStatus.NOT_EXECUTED;
        }

        return ActivityStatus.NOT_EXECUTED;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isExpanded () {

        return expanded;
    }

    public boolean isQuestionPathCompleted () {
        return questionPathCompleted;
    }

    public void setLocation (TokenRecord location) {
        this.location = location;
    }

    @Override
    public LocationLevel getItemType() {
        return LocationLevel.PLACE;
    }

    public void setEndExDate (long endExDate) {
        this.endExDate = endExDate;
    }

    public void setExpanded (boolean expanded) {
        this.expanded = expanded;
    }

    public void setJobs (List<Job> jobs) {
        this.jobs = jobs;
    }

    @Override
    public String toString () {

        // jobs and products are printed through their own toString, so a place with many children
        // gives a long string; a null list prints as null.
        String tmp = "PlaceItem{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", routeId=" + routeId +
                ", routeLinkParameter=" + routeLinkParameter +
                ", startExDate=" + startExDate +
                ", endExDate=" + endExDate +
                ", plannedActionId=" + plannedActionId +
                ", plannedActionname='" + plannedActionName + '\'' +
                ", status='" + status + '\'' +
                ", maxDuration=" + maxDuration +
                ", isQuestionPathCompleted=" + questionPathCompleted +
                ", jobList=" + jobs +
                ", productList=" + products +
                ", isExpanded=" + expanded + '}';

        // Adds these fields after the base class text, on a new line.
        return super.toString() + "\n" + tmp;
    }

    public void setLatitude (int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude (int longitude) {
        this.longitude = longitude;
    }

    public void setMaxDuration (int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setPlannedActionId (int plannedActionId) {

        this.plannedActionId = plannedActionId;
    }

    public void setPlannedActionName (String plannedActionName) {

        this.plannedActionName = plannedActionName;
    }

    public void setProducts (List<ProductPlanningItem> products) {
        this.products = products;
    }

    public void setRouteId (long routeId) {
        this.routeId = routeId;
    }

    public void setRouteLinkParameter (int routeLinkParameter) {
        this.routeLinkParameter = routeLinkParameter;
    }

    public void setStartExDate (long startExDate) {
        this.startExDate = startExDate;
    }

    /**
     * No check is made on the text; getStatusType decides later how it maps.
     */
    public void setStatus (String status) {
        this.status = status;
    }

    public void setSortOrder (int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
