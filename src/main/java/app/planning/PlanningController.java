/*
 * Serves a four-level planning hierarchy of trips, places, jobs and products for the "AtWork"
 * scope, and hands all storage work to the repository from getRepository(). Lookups that start at
 * one level walk parent ids upward: product to job, job to place, place to trip, and a product may
 * also hang directly under a place. List getters split their rows on getFlags(): rows with flags
 * of zero or below come first and positive flags after, and each group is sorted on its own.
 * Current-item queries are scoped by an id pair that currentWindow() reads fresh from the driver
 * controller on each call. Read-status changes and consultation starts go out through the lazily
 * obtained communication port.
 */
package app.planning;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.context.FlexApplication;
import app.contact.EntrySource;
import app.control.DocumentControllerBase;
import app.control.DriverController;
import app.database.IdPair;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import dagger.Lazy;
import app.instructionset.InstructionSetApi;
import app.message.PlanningMessage;
import app.model.enums.ActionKind;
import app.model.enums.SignatureType;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import app.util.TimeUtility;
import app.util.Utility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlanningController extends DocumentControllerBase implements PlanningRepository
{
    /**
     * Only its driver id and co-driver id are read, through currentWindow().
     */
    public final DriverController timeSource;
    /**
     * get() is called only when a message is actually sent, in markAsRead, setTripRead and the
     * callback's onSuccess, so the port is not resolved when the controller is built.
     */
    public final Lazy<PlanningCommunicationPort> senderProvider;
    /**
     * Used only by isActionablePlace, to map a place's planned action id to an activity name.
     */
    public final InstructionSetApi localizer;

    public PlanningController(DriverController timeSource,
                              Lazy<PlanningCommunicationPort> senderProvider,
                              InstructionSetApi localizer)
    {
        super();
        this.timeSource = timeSource;
        this.senderProvider = senderProvider;
        this.localizer = localizer;
    }

    /**
     * Passes FINISHED and CANCELED as the status list, unlike createUnfilteredQuery, which passes
     * an empty list; both use the current window.
     */
    private PlanningQuery createCompletedQuery()
    {
        List<StopStatus> statuses = Arrays.asList(StopStatus.FINISHED, StopStatus.CANCELED);
        return new PlanningQuery("AtWork", true, currentWindow(), statuses);
    }

    /**
     * The server id is compared first, so an item whose planning id equals both its server id and
     * its mobile id is reported as SERVER. Example: planning 7, server 7 gives SERVER; planning 7,
     * server 3, mobile 7 gives VEHICLE; planning 7, server 3, mobile 4 gives NONE.
     */
    public static EntrySource resolveOwner(PlanningItemBase planningItem)
    {
        if (planningItem == null)
            return EntrySource.NONE;

        long planId = planningItem.getPlanningId();

        if (planId == planningItem.getServerPlanningId())
        {
            return EntrySource.SERVER;
        }
        else if (planId == planningItem.getMobilePlanningId())
        {
            return EntrySource.VEHICLE;
        }

        return EntrySource.NONE;
    }

    /**
     * Sorts the given list in place and returns the same list. The order comparator is used only
     * when every place has a positive order id; a single order id of zero or below switches the
     * whole list to the time comparator. An empty list keeps sortByOrder true and stays empty.
     */
    private List<Place> sortPlaces(List<Place> placeList)
    {
        boolean sortByOrder = true;

        for (Place place : placeList)
            if (place.getOrderId() <= 0)
            {
                sortByOrder = false;
                break;
            }

        if (sortByOrder)
            placeList.sort(new DetailOrderComparator());
        else
            placeList.sort(new DetailTimeComparator());

        return placeList;
    }

    /**
     * Same grouping as getTripList; this is the body observeTrips runs off the main thread.
     * Example: trips with flags 2, 0 and -1 give the 0 and -1 trips first (sorted together), then
     * the trip with flag 2.
     */
    private List<Trip> loadSortedTrips() throws Exception
    {
        List<Trip> groupA = new ArrayList<>();
        List<Trip> groupB = new ArrayList<>();
        List<Trip> combined = new ArrayList<>();

        List<Trip> trips = getRepository().findTrips(createCompletedQuery());
        // A null result from the repository becomes an empty list, so callers never see null.
        if (trips == null)
            return Collections.emptyList();

        for (Trip t : trips)
        {
            if (t.getFlags() <= 0)
                groupA.add(t);
            else
                groupB.add(t);
        }
        // sortTrips sorts each group list in place, so the group order is fixed before the two
        // groups are concatenated.
        combined.addAll(sortTrips(groupA));
        combined.addAll(sortTrips(groupB));

        return combined;
    }

    @Override
    public List<Place> getPlanningEntries(long routeId) {
        return getRepository().findPlaces(routeId, "AtWork", false);
    }

    @Override
    public List<Trip> getTrips()
    {
        return getRepository().findTrips(createUnfilteredQuery());
    }

    @Override
    public Trip getCurrentTrip()
    {
        IdPair window = currentWindow();
        return getRepository().findLatestStartedTrip(window);
    }

    @Override
    public Place findPlanningByName(String locationCode)
    {
        return getRepository().findAtWorkPlanning(locationCode);
    }

    @Override
    public boolean isCompleted(long id, int flags)
    {
        return getRepository().updatePlaceStatusQp(id, flags);
    }

    @Override
    public boolean updateStatus(long serverPlanningId, long transferId, int statusCode, int statusTime, RouteSource routeSource)
    {
        return getRepository().updateServerStatus(serverPlanningId, transferId, statusCode, statusTime, routeSource);
    }

    /**
     * Early returns skip the item the driver is currently on, checked separately for the place and
     * the trip level. For the other levels, and for non-current items, the repository flag is
     * updated, and only a successful update produces a status message to the server.
     */
    @Override
    public void markAsRead(LocationLevel itemLevel, long selectionId)
    {
        // the place or trip that is already current needs no read status
        if (itemLevel == LocationLevel.PLACE)
        {
            Place currentPlace = getCurrentPlace();

            if (currentPlace != null && currentPlace.getPlaceId() == selectionId)
            {
                return;
            }
        }

        if (itemLevel == LocationLevel.TRIP)
        {
            Trip tripPlan = getCurrentTrip();

            if (tripPlan != null && tripPlan.getTripId() == selectionId)
            {
                return;
            }
        }

        Log.v("PlanningController", "checkIfAlreadyRead level " + itemLevel + " for id " + selectionId);

        // A false result means the repository changed nothing, and then no message is sent.
        if (!getRepository().updatePlanningStatus(itemLevel, selectionId, "AtWork"))
            return;

        Log.d("PlanningController", "checkIfAlreadyRead field updated, send message to server !");

        long timestamp = TimeUtility.getSecondsSince2000Synced();
        // The status carries the absolute value of the id while the message keeps the signed id.
        // Example: selectionId -42 gives status id 42 and message id -42.
        DevicePlanningStatus status = new DevicePlanningStatus(Utility.absoluteValue(selectionId),
                itemLevel, StopStatus.READ_BY_DRIVER.getCode(), TimeUtility.getSecondsSince2000Synced());

        PlanningMessage message = new PlanningMessage(selectionId, itemLevel);
        message.setStatus(status);
        message.setSendImmediately(true);
        // The port is resolved here, only after the local update succeeded.
        senderProvider.get().onStatusChanged(message, "AtWork", timestamp, null);
    }

    @Override
    public Place getCurrentPlace()
    {
        IdPair window = currentWindow();
        return getRepository().findLatestStartedPlace(window);
    }

    /**
     * Levels are queried in the order trips, places, jobs, products, and each later level is
     * skipped once the result count equals the number of ids. The check compares counts, not which
     * ids matched. Example: ids [5, 9] where trips return one row and places return one row gives
     * size 2, so jobs and products are never queried. Null or empty input returns an empty mutable
     * list without touching the repository.
     */
    @Override
    public List<PlanningItemBase> getActivitiesByIds(List<Long> ids)
    {
        List<PlanningItemBase> results = new ArrayList<>();

        if (ids == null || ids.isEmpty())
            return results;

        results.addAll(getRepository().findTripsByIds(ids));
        if (results.size() != ids.size())
        {
            results.addAll(getRepository().findPlacesByIds(ids));
        }
        if (results.size() != ids.size())
        {
            results.addAll(getRepository().findJobs(ids));
        }
        if (results.size() != ids.size())
        {
            results.addAll(getRepository().findProducts(ids));
        }

        return results;
    }

    /**
     * A zero for either argument returns false before any write. Otherwise the repository is
     * updated and true is returned whatever that update did.
     */
    @Override
    public boolean isRegistered(long selectionTime, long planningId)
    {
        if (selectionTime == 0L || planningId == 0L)
            return false;

        getRepository().updateServerPlanningId(selectionTime, planningId);

        return true;
    }

    @Override
    public void setReadFlag(long targetId, boolean state)
    {
        // loadPlanning searches trip, place, job and product in that order, so the first level
        // that has this id decides which item type markStatus receives; no match means nothing is
        // marked.
        PlanningItemBase activity = loadPlanning(targetId, false);

        if (activity != null)
        {
            markStatus(activity.getItemType(), targetId, state);
        }
    }

    /**
     * Same flag split as the trip and place lists, with each group ordered by sortProducts.
     */
    @Override
    public List<ProductPlanningItem> convertToItems(List<Job> planningTrips) {
        List<ProductPlanningItem> itemList = getRepository().findProductsForJobs(planningTrips);

        if (itemList == null) {
            return Collections.emptyList();
        }

        List<ProductPlanningItem> groupA = new ArrayList<>();
        List<ProductPlanningItem> groupB = new ArrayList<>();
        List<ProductPlanningItem> combined = new ArrayList<>();

        for (ProductPlanningItem item : itemList) {
            if (item.getFlags() <= 0)
                groupA.add(item);
            else
                groupB.add(item);
        }
        combined.addAll(sortProducts(groupA));
        combined.addAll(sortProducts(groupB));

        return combined;
    }

    /**
     * True only when some trip has been started in the current window and it is not the target;
     * with no started trip the result is false.
     */
    @Override
    public boolean isLocked(long targetTrip)
    {
        IdPair window = currentWindow();
        Trip currentTrip = getRepository().findLatestStartedTrip(window);

        return currentTrip != null && currentTrip.getTripId() != targetTrip;
    }

    @Override
    public List<Trip> getTripList()
    {
        List<Trip> groupA = new ArrayList<>();
        List<Trip> groupB = new ArrayList<>();
        List<Trip> combined = new ArrayList<>();

        List<Trip> trips = getRepository().findTrips(createCompletedQuery());
        if (trips == null)
            return Collections.emptyList();

        for (Trip item : trips)
        {
            if (item.getFlags() <= 0)
                groupA.add(item);
            else
                groupB.add(item);
        }
        combined.addAll(sortTrips(groupA));
        combined.addAll(sortTrips(groupB));

        return combined;
    }

    /**
     * fromCallable defers the repository read until subscription, and each subscriber triggers a
     * fresh read on the io scheduler. An exception thrown by loadSortedTrips reaches the
     * subscriber as onError.
     */
    @Override
    public Observable<List<Trip>> observeTrips()
    {
        return Observable.fromCallable(this::loadSortedTrips)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The empty status list is the only difference from createCompletedQuery.
     */
    public final PlanningQuery createUnfilteredQuery()
    {
        IdPair window = currentWindow();
        return new PlanningQuery("AtWork", true, window, new ArrayList<>());
    }

    public final IdPair currentWindow()
    {
        // The window is read again on every call, so queries follow the driver controller's
        // current driver and co-driver.
        long start = timeSource.getDriverId();
        long end = timeSource.getCoDriverId();
        return new IdPair(start, end);
    }

    @Override
    public int countByPlanning(Long refId)
    {
        return getRepository().getProductOrderSequence(refId);
    }

    /**
     * JOB looks the id up directly. PRODUCT loads the product and uses its parent id as the job
     * id. Any other level is logged and yields null, as does a product that cannot be found.
     */
    public final Job resolveJobForLevel(PlanItem searchData)
    {
        switch (searchData.getType())
        {
            case JOB:
                return getItemByPlanning(searchData.getId());
            case PRODUCT:
                PlanningItemBase activity = getItemById(searchData.getId());
                if (activity != null)
                {
                    return getItemByPlanning(activity.getParentId());
                }
                break;
            default:
                Log.e("PlanningController", "Job-Planning Level we don't handle: " + searchData.getType());
                break;
        }

        return null;
    }

    @Override
    public void markStatus(LocationLevel level, long planningId, boolean activeState)
    {
        getRepository().setReadOnly(level, planningId, activeState);
    }

    @Override
    public Trip getTripById(long tripId)
    {
        return getRepository().findTrip(tripId, "AtWork", false);
    }

    /**
     * PLACE looks the id up directly, and JOB goes through the job's parent id. For PRODUCT, the
     * product's parent is first tried as a job; if none is found, firstNonNull falls back to the
     * product itself, so its parent id is used as a place id. Example: product 30 with parent 20;
     * if job 20 exists with parent 10, place 10 is returned, otherwise place 20.
     */
    public final Place resolvePlaceForLevel(PlanItem searchData)
    {
        switch (searchData.getType())
        {
            case PLACE:
                return findPlanningById(searchData.getId());
            case JOB:
                PlanningItemBase activity = getItemByPlanning(searchData.getId());
                if (activity != null)
                {
                    return findPlanningById(activity.getParentId());
                }
                break;
            case PRODUCT:
                // The activity variable declared in the JOB case is still in scope here, because
                // all switch cases share one block; it is only reassigned.
                activity = getItemById(searchData.getId());
                if (activity != null)
                {
                    PlanningItemBase parentActivity = getItemByPlanning(activity.getParentId());
                    parentActivity = ObjectUtils.firstNonNull(parentActivity, activity);

                    return findPlanningById(parentActivity.getParentId());
                }
                break;
            default:
                Log.e("PlanningController", "Place-Planning Level we don't handle: " + searchData.getType());
                break;
        }

        return null;
    }

    @Override
    public Place getPlanningById(long id)
    {
        return getRepository().findPlace(id, "AtWork", true);
    }

    /**
     * The returned item carries the found item's planning id and type, not the source's, with the
     * source attributes copied across. A null source or a failed lookup gives null.
     */
    @Override
    public PlanItem resolveAction(PlanItem sourceItem, LocationLevel targetLevel)
    {
        if (sourceItem == null)
            return null;

        PlanningItemBase planningActivity = findActivity(sourceItem, targetLevel);
        if (planningActivity == null)
            return null;

        PlanItem planningActivityItem = new PlanItem(planningActivity.getPlanningId(), planningActivity.getItemType());
        planningActivityItem.setAttributes(sourceItem.getAttributes());

        return planningActivityItem;
    }

    /**
     * The facade singleton is fetched on every call; no reference is kept in this controller.
     */
    public final PlanningDataStore getRepository() {
        return TpiPlanningFacade.getInstance();
    }

    /**
     * When the place has at least one job, only the tasks of its jobs are gathered and the place's
     * direct products are ignored. Direct products are used only when the job list is null or
     * empty. Items are appended to the caller's accumulator, which is never cleared.
     */
    public final void collectProducts(PlanItem searchData, List<ProductPlanningItem> productsAccumulator)
    {
        Place place = getPlanningById(searchData.getId());
        if (place != null && place.getJobs() != null && !place.getJobs().isEmpty())
        {
            for (Job job : place.getJobs())
            {
                if (job.getTasks() != null && !job.getTasks().isEmpty())
                {
                    productsAccumulator.addAll(job.getTasks());
                }
            }
        }
        else if (place != null && place.getProducts() != null )
        {
            productsAccumulator.addAll(place.getProducts());
        }
    }

    @Override
    public int updateStopStatus(long planningId, LocationLevel itemLevel, StopStatus state)
    {
        // The facade takes level first and id second, the reverse of this method's parameter
        // order.
        return TpiPlanningFacade.getInstance().updateStopStatus(itemLevel, planningId, state);
    }


    /**
     * Uses the opposite flag sense to the other sorters: one job with an order id of zero or below
     * selects the id comparator, otherwise the order comparator is used. The list is sorted in
     * place; null returns an immutable empty list.
     */
    public final List<Job> sortJobs(List<Job> jobs)
    {
        if (jobs == null)
            return Collections.emptyList();

        boolean sortById = false;

        for (Job job : jobs)
            if (job.getOrderId() <= 0)
            {
                sortById = true;
                break;
            }

        if (sortById)
            jobs.sort(new ItemIdComparator());
        else
            jobs.sort(new ItemOrderComparator());

        return jobs;
    }

    /**
     * TRIP throws UnsupportedOperationException carrying the level name. PRODUCT and unknown
     * levels are logged and get an empty list. JOB loads the job through getItemForTrip, which
     * passes true as the third lookup argument, unlike getItemByPlanning.
     */
    @Override
    public List<ProductPlanningItem> findItemsFor(PlanItem searchData)
    {
        List<ProductPlanningItem> productsAccumulator = new ArrayList<>();

        switch (searchData.getType()) {
            case TRIP:
                throw new UnsupportedOperationException(searchData.getType().name());
            case PLACE:
                collectProducts(searchData, productsAccumulator);
                break;
            case JOB:
                Job searchedJob = getItemForTrip(searchData.getId());

                if(searchedJob != null && searchedJob.getTasks() != null) {
                    productsAccumulator.addAll(searchedJob.getTasks());
                }

                break;
            default:
                Log.e("PlanningController", "Product-Planning Level we don't handle: " + searchData.getType());
                break;
        }

        return productsAccumulator;
    }

    @Override
    public ProductPlanningItem getItemById(long productId)
    {
        return getRepository().findProduct(productId, "AtWork");
    }

    /**
     * The inner class instance keeps a reference to this controller so it can reach senderProvider
     * when the request succeeds.
     */
    @Override
    public RequestCallback createStatusCallback(long selectionTime, int actionId, long planningId, byte type)
    {
        return new RequestCallbackCallback(selectionTime, actionId, planningId, type);
    }

    /**
     * The order comparator is used only when every product has a positive order id; otherwise the
     * id comparator sorts the whole list in place.
     */
    public final List<ProductPlanningItem> sortProducts(List<ProductPlanningItem> products)
    {
        if (products == null)
            return Collections.emptyList();

        boolean sortByOrder = true;
        for (ProductPlanningItem product : products)
            if (product.getOrderId() <= 0)
            {
                sortByOrder = false;
                break;
            }

        if (sortByOrder)
            products.sort(new ProductOrderComparator());
        else
            products.sort(new ProductIdComparator());

        return products;
    }

    /**
     * Walks job to place to trip through parent ids. If the job or its place is missing, the
     * tripPlan argument is returned unchanged.
     */
    public final Trip findTripForJob(long attributes, Trip tripPlan)
    {
        PlanningItemBase activity = getItemByPlanning(attributes);
        if (activity != null)
        {
            Place locationPlan = findPlanningById(activity.getParentId());
            if (locationPlan != null)
            {
                tripPlan = getTripById(locationPlan.getParentId());
            }
        }
        return tripPlan;
    }

    /**
     * Mirrors the product branch of resolvePlaceForLevel: the product's parent is tried as a job
     * first, and otherwise the parent is treated as the place. The trip is loaded only when the
     * place's parent id is positive. Example: product 30 under place 20 with no job, and place 20
     * with parent 0, returns the incoming tripPlan.
     */
    public final Trip findTripForProduct(long attributes, Trip tripPlan)
    {
        Place locationPlan;
        PlanningItemBase activity = getItemById(attributes);
        if (activity != null)
        {
            PlanningItemBase parentActivity = getItemByPlanning(activity.getParentId());
            if (parentActivity != null)
            {
                locationPlan = findPlanningById(parentActivity.getParentId());
            }
            else
            {
                locationPlan = findPlanningById(activity.getParentId());
            }

            if (locationPlan != null && locationPlan.getParentId() > 0L)
                tripPlan = getTripById(locationPlan.getParentId());
        }
        return tripPlan;
    }

    /**
     * Starts from null so that unresolved paths and unhandled levels return null; the JOB and
     * PRODUCT helpers return the value passed in when they cannot climb further.
     */
    public final Trip resolveTripForLevel(PlanItem searchData)
    {
        Trip tripPlan = null;
        switch (searchData.getType())
        {
            case TRIP:
                tripPlan = getTripById(searchData.getId());
                break;
            case PLACE:
                PlanningItemBase locationPlan = findPlanningById(searchData.getId());
                if (locationPlan != null && locationPlan.getParentId() > 0L)
                {
                    tripPlan = getTripById(locationPlan.getParentId());
                }
                break;
            case JOB:
                tripPlan = findTripForJob(searchData.getId(), tripPlan);
                break;
            case PRODUCT:
                tripPlan = findTripForProduct(searchData.getId(), tripPlan);
                break;
            default:
                Log.e("PlanningController", "Trip-Planning Level we don't handle: " + searchData.getType());
                break;
        }

        return tripPlan;
    }

    @Override
    public PlanningItemBase loadPlanning(long id, boolean refresh) {
        // The first level that finds the id wins. Example: if id 12 exists both as a trip and as a
        // job, the trip is returned and the job is never read.
        PlanningItemBase result = loadActivityDetails(id, LocationLevel.TRIP, refresh);
        if (result == null) {
            result = loadActivityDetails(id, LocationLevel.PLACE, refresh);
        }
        if (result == null) {
            result = loadActivityDetails(id, LocationLevel.JOB, refresh);
        }
        return (result == null)
                ? loadActivityDetails(id, LocationLevel.PRODUCT, refresh)
                : result;
    }

    public Trip getTripByOwner(long targetId, EntrySource owner)
    {
        // The cast throws ClassCastException if the record found at TRIP level is not a Trip.
        return (Trip) getRepository().findPlanningRecord(targetId, owner, LocationLevel.TRIP);
    }

    @Override
    public List<ProductPlanningItem> getItemsByTrip(long locationId)
    {
        List<ProductPlanningItem> productTrips = getRepository().findProductsForPlanning(locationId);

        if (productTrips == null)
        {
            return Collections.emptyList();
        }

        List<ProductPlanningItem> groupA = new ArrayList<>();
        List<ProductPlanningItem> groupB = new ArrayList<>();
        List<ProductPlanningItem> combined = new ArrayList<>();

        for (ProductPlanningItem item : productTrips)
        {
            if (item.getFlags() <= 0)
            {
                groupA.add(item);
            }
            else
                groupB.add(item);
        }
        combined.addAll(sortProducts(groupA));
        combined.addAll(sortProducts(groupB));

        return combined;
    }

    /**
     * True only when the place stores an action name and the name mapped from its action id is
     * either absent or different from the app-context string resource. A null stored name gives
     * false whatever the mapping returns.
     */
    public final boolean isActionablePlace(Place place)
    {
        String storedName = place.getPlannedActionName();
        String mappedName = localizer.getActivityName(ActionKind.ACTION, place.getPlannedActionId(), false);

        return (storedName != null)
                && (mappedName == null || !mappedName.equals(FlexApplication.getAppContext().getString(R.string.tonna_APPCONTEXT)))
            ;
    }

    @Override
    public void clearCache() {
        getRepository().clearWorkPlannings();
    }

    @Override
    public List<Place> getPlanningsByTrip(long locationId)
    {
        List<Place> placeList = getRepository().findPlacesForParent(locationId, "AtWork");

        if (placeList == null)
        {
            return Collections.emptyList();
        }

        List<Place> groupA = new ArrayList<>();
        List<Place> groupB = new ArrayList<>();
        List<Place> combined = new ArrayList<>();

        for (Place item : placeList)
        {
            if (item.getFlags() <= 0)
                groupA.add(item);
            else
                groupB.add(item);
        }
        combined.addAll(sortPlaces(groupA));
        combined.addAll(sortPlaces(groupB));

        return combined;
    }

    @Override
    public void setTripRead(long targetId, boolean flag) {
        senderProvider.get().replyOnSynchronization(targetId, flag, null);
    }

    @Override
    public boolean markPlanningRead(LocationLevel level, long planningId) {
        return getRepository().touchLastUpdate(level, planningId);
    }


    /**
     * When every trip has a positive order id, ScheduleTimeComparator is used; otherwise
     * ScheduleOrderComparator is used. The list is sorted in place, and an empty list keeps the
     * first branch.
     */
    public List<Trip> sortTrips(List<Trip> trips)
    {
        if (trips == null)
            return Collections.emptyList();

        boolean sortByOrder = true;
        for (Trip trip : trips)
            if (trip.getOrderId() <= 0)
            {
                sortByOrder = false;
                break;
            }

        if (sortByOrder)
            trips.sort(new ScheduleTimeComparator());
        else
            trips.sort(new ScheduleOrderComparator());

        return trips;
    }

    @Override
    public Place findPlanningById(long id)
    {
        return getRepository().findPlace(id, "AtWork", false);
    }

    @Override
    public void saveItems(List<ProductPlanningItem> items, boolean processed, RouteSource routeSource)
    {
        getRepository().saveProducts(items, processed, routeSource);
    }

    @Override
    public boolean canChangeStatus(LocationLevel level, long selectionTime) {
        return getRepository().isReadOnlyAtLevel(level, selectionTime);
    }

    @Override
    public List<Place> getFilteredPlannings()
    {
        // Uses findPlannings with the completed-status query, while getUnfinishedPlannings runs
        // the same query through findPlanningItems.
        List<Place> planList = getRepository().findPlannings(createCompletedQuery());

        if (planList == null)
        {
            return Collections.emptyList();
        }

        List<Place> groupA = new ArrayList<>();
        List<Place> groupB = new ArrayList<>();
        List<Place> combined = new ArrayList<>();

        for (Place item : planList)
        {
            if (item.getFlags() <= 0)
            {
                groupA.add(item);
            }
            else
                groupB.add(item);
        }
        combined.addAll(sortPlaces(groupA));
        combined.addAll(sortPlaces(groupB));

        return combined;
    }

    /**
     * The PRODUCT lookup ignores the flag. Levels without a case return null, and a null level
     * throws NullPointerException from the switch on the enum.
     */
    @Override
    public PlanningItemBase loadActivityDetails(long activityId, LocationLevel itemLevel, boolean flag)
    {
        switch (itemLevel)
        {
            case TRIP:
                return getRepository().findTrip(activityId, "AtWork", flag);
            case PLACE:
                return getRepository().findPlace(activityId, "AtWork", flag);
            case JOB:
                return getRepository().findJob(activityId, "AtWork", flag);
            case PRODUCT:
                return getRepository().findProduct(activityId, "AtWork");
        }

        return null;
    }

    /**
     * Returns true as soon as any place under the trip has a non-terminal external status and is
     * actionable. A trip with no such place, including one with no places, gives false.
     */
    @Override
    public boolean isFinished(long tripId)
    {
        List<Place> places = getRepository().findPlacesForParent(tripId, "AtWork");

        for (Place place : places)
        {
            if (!StopStatus.isTerminal(place.getExternalStatus()) && isActionablePlace(place))
                return true;
        }

        return false;
    }

    @Override
    public void clearAll() {
        getRepository().clearAllPlannings();
    }

    @Override
    public String getStatusLabel(long statusCode) {
        return getRepository().getPlanningConfig(statusCode);
    }

    /**
     * accept dispatches to the visit overload matching the item's runtime type, which files the
     * item into the matching list of the snapshot. Whatever the item passes to the visitor ends up
     * in the saved snapshot.
     */
    @Override
    public void applyActivityResult(PlanningItemBase activity, RouteSource source) {
        TripSnapshot payload = new TripSnapshot();
        PlanningVisitor planningVisitor = new PlanningVisitor()
        {
            @Override
            public void visit(Place place)
            {
                payload.getPlaces().add(place);
            }

            @Override
            public void visit(Trip trip)
            {
                payload.getTrips().add(trip);

            }

            @Override
            public void visit(ProductPlanningItem taskPlan)
            {
                payload.getProducts().add(taskPlan);
            }

            @Override
            public void visit(Job planningTrip)
            {
                payload.getJobs().add(planningTrip);
            }
        };

        activity.accept(planningVisitor);
        getRepository().saveTrip(payload, "AtWork", source);
    }

    @Override
    public PlanningItemBase getActivityByPlanning(long targetId, EntrySource owner) {
        // Same level order as loadPlanning (trip, place, job, product), but matched by
        // owner-specific id through findPlanningRecord.
        Trip trip = getTripByOwner(targetId, owner);
        if (trip != null)
            return trip;

        PlanningItemBase location = getRepository().findPlanningRecord(targetId, owner, LocationLevel.PLACE);
        if (location != null)
            return location;

        PlanningItemBase itemPlan = getRepository().findPlanningRecord(targetId, owner, LocationLevel.JOB);
        if (itemPlan != null)
            return itemPlan;

        return getRepository().findPlanningRecord(targetId, owner, LocationLevel.PRODUCT);
    }

    /**
     * True only when a different trip is the current started one and that trip's external status
     * is PAUSED.
     */
    @Override
    public boolean isPendingSync(long tripId) {
        IdPair window = currentWindow();
        Trip currentTrip = getRepository().findLatestStartedTrip(window);

        return currentTrip != null && currentTrip.getTripId() != tripId && currentTrip.getExternalStatus() == StopStatus.PAUSED;
    }

    @Override
    public PlanningItemBase getActivityForItem(PlanItem searchData, boolean shallow)
    {
        return searchData == null ? null : loadActivityDetails(searchData.getId(), searchData.getType(), shallow);
    }

    @Override
    public Span getPositionFor(LocationLevel itemLevel, Long targetId) {
        return getRepository().findSpan(itemLevel, targetId);
    }

    /**
     * A PRODUCT target is resolved only when the source is also a product. Example: a PLACE source
     * with a PRODUCT target yields null. Every null result is logged at LOGLEVEL_ALWAYS, including
     * unhandled levels, except a null source, which returns early without logging.
     */
    @Override
    public PlanningItemBase findActivity(PlanItem searchData, LocationLevel targetLevel) {
        PlanningItemBase result = null;

        if (searchData == null)
        {
            return result;
        }

        if (targetLevel == LocationLevel.TRIP)
        {
            result = resolveTripForLevel(searchData);
        }
        else if (targetLevel == LocationLevel.PLACE)
        {
            result = resolvePlaceForLevel(searchData);
        }
        else if (targetLevel == LocationLevel.JOB)
        {
            result = resolveJobForLevel(searchData);
        }
        else if (targetLevel == LocationLevel.PRODUCT && searchData.getType() == LocationLevel.PRODUCT)
        {
            result = getItemById(searchData.getId());
        }

        if (result == null)
        {
            LogUtility.log("PlanningController",
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.FLEX,
                    "Planning structure mismatch: trying to get the " + targetLevel + " planning item for " + searchData.getType() + " " + searchData.getId());
        }

        return result;
    }

    @Override
    public Place getNextPlanning() {
        return getRepository().findActivePlace();
    }

    @Override
    public Job getItemByPlanning(long planningId)
    {
        return getRepository().findJob(planningId, "AtWork", false);
    }

    @Override
    public long getLatestTimestamp(LocationLevel itemLevel, long targetId, long timestamp) {
        return getRepository().getTIFlags(itemLevel, targetId, timestamp, "AtWork");
    }

    @Override
    public String getDescriptionFor(long placeId) {
        return getRepository().getPlaceComment(placeId);
    }

    @Override
    public List<Job> getBusyItems(long locationId)
    {
        List<Job> activities = getRepository().findJobsForPlanning(locationId);

        if (activities == null)
        {
            return Collections.emptyList();
        }

        List<Job> groupA = new ArrayList<>();
        List<Job> groupB = new ArrayList<>();
        List<Job> combined = new ArrayList<>();

        for (Job item : activities)
        {
            if (item.getFlags() <= 0)
                groupA.add(item);
            else
                groupB.add(item);
        }
        // sortJobs may reorder each group in place; flagged jobs still follow all unflagged ones.
        combined.addAll(sortJobs(groupA));
        combined.addAll(sortJobs(groupB));

        return combined;
    }

    @Override
    public void updateAction(long oldTransferId, long newTransferId, RouteSource routeSource)
    {
        getRepository().setServerReference(oldTransferId, newTransferId, routeSource);
    }

    @Override
    public Trip findTripByName(String locationCode)
    {
        return getRepository().findAtWorkTrip(locationCode);
    }

    @Override
    public Job getItemForTrip(long tripId)
    {
        return getRepository().findJob(tripId, "AtWork", true);
    }

    @Override
    public List<Place> getAllPlannings() {
        return getRepository().findPlanningItems(createUnfilteredQuery());
    }

    @Override
    public boolean isLinked(long planningId, long activityId) {
        return getRepository().isDescendant(planningId, activityId);
    }

    @Override
    public void applyFilter(PlanItem activity, SignatureType action) {
        PlanningEntryManager.getInstance().setPlanningStatus(activity.getType(), activity.getId(), action);
    }

    @Override
    public int deletePlanning(long id, LocationLevel level, RouteSource source) {
        return getRepository().deletePlanning(id, level, source);
    }

    @Override
    public List<Place> getUnfinishedPlannings()
    {
        List<Place> planList = getRepository().findPlanningItems(createCompletedQuery());

        if (planList == null)
        {
            return Collections.emptyList();
        }

        List<Place> groupA = new ArrayList<>();
        List<Place> groupB = new ArrayList<>();
        List<Place> combined = new ArrayList<>();

        for (Place item : planList)
        {
            if (item.getFlags() <= 0)
            {
                groupA.add(item);
            }
            else
                groupB.add(item);
        }
        combined.addAll(sortPlaces(groupA));
        combined.addAll(sortPlaces(groupB));

        return combined;
    }

    @Override
    public EntrySource getProgress(long idToCheck) {
        // An id found at no level passes null to resolveOwner, which yields NONE.
        PlanningItemBase planningBase = loadPlanning(idToCheck, false);
        return resolveOwner(planningBase);
    }

    @Override
    public void setStatusAt(long placeId, LocationLevel level, boolean completed)
    {
        // Only the PLACE level reaches the repository; every other level is ignored without any
        // notice.
        if (level == LocationLevel.PLACE)
        {
            getRepository().setQuestionPathCompleted(placeId, level, completed);
        }
    }

    @Override
    public Place getCurrentPlanning() {
        // Passes null instead of currentWindow(), so which place is returned depends on how the
        // repository handles a null window.
        return getRepository().findLatestStartedPlace(null);
    }


    /**
     * An inner, non-static class: the four values are fixed at creation and sent back to the outer
     * controller's port when the request succeeds.
     */
    class RequestCallbackCallback implements RequestCallback
    {
        private final long selectionTime;
        private final int actionId;
        private final long planningId;
        private final byte type;

        public RequestCallbackCallback(long selectionTime, int actionId, long planningId, byte type)
        {
            this.selectionTime = selectionTime;
            this.actionId = actionId;
            this.planningId = planningId;
            this.type = type;
        }

        @Override
        public Object[] callbackArguments()
        {
            // Boxed in the order selectionTime, actionId, planningId, type, which is the
            // constructor order as well.
            return new Object[] { selectionTime, actionId, planningId, type };
        }

        @Override
        public boolean onFailure(CommunicationType communicationType, BigInteger commandExecId)
        {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN,
                    " getPlanningStartedPlanningConsultationCallBack (onFailure)");

            return false;
        }

        @Override
        public void onSuccess(CommunicationType communicationType, BigInteger commandExecId)
        {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN,
                    " getPlanningStartedPlanningConsultationCallBack (onSuccess) -  :  - Action id: " + actionId
                            + " - SelectionTime: " + selectionTime
                            + " - Planning id: " + planningId);

            // The port takes the values in a different order from the constructor: a leading 0,
            // then planningId, type, actionId and selectionTime.
            senderProvider.get().startConsultation(0, planningId, type, actionId, selectionTime);
        }

        @Override
        public int uniqueFunctionCode()
        {
            return 24;
        }
    }
}
