/*
 * Merges an incoming planning snapshot into the stored planning and commits only what differs.
 * syncItem starts an empty snapshot with the same id. collectUpdates copies changed trips, places,
 * jobs and products into it, and deletePlanningItems and cancelPlanningItem add cancelled items;
 * each step queues PendingAction side effects. The snapshot is saved through the TpiPlanningFacade
 * singleton. Only after a successful save are the queued actions run, showPlanningPopup called,
 * the transfer marked read and a PlanningSyncEvent posted. Most dependencies sit behind
 * dagger.Lazy handles, whose values are created on the first get().
 */
package app.planning;

import android.text.TextUtils;

import app.context.FlexApplication;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.database.PictureDal;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.geofence.GeofencePlanningController;
import app.model.BusyQuestionPath;
import app.model.enums.ReportItemType;
import app.questionpath.QuestionPathFeedbackRepository;
import app.settings.AppFlags;
import app.sync.PlanningSyncEvent;
import app.uievent.DelayedAction;
import app.util.TimeUtility;
import app.util.Utility;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;

import state.ForegroundState;

/**
 * Implements SyncClock, but only syncItem does real work; the scheduling, enabling and queueing
 * callbacks either do nothing or just write a planning log line.
 */
public final class PlanningSyncController implements SyncClock {
    /**
     * Repository used to look up stored items and to set trip-read flags; the dagger.Lazy handle
     * defers creating it until the first get().
     */
    public final dagger.Lazy<PlanningRepository> planningStore;
    public final dagger.Lazy<PlanningChangeListener> tripSource;
    public final dagger.Lazy<DriverController> clockSource;
    public final dagger.Lazy<AnalyticsService> sessionSource;
    public final GeofencePlanningController syncHelper;
    public final dagger.Lazy<QuestionPathFeedbackRepository> placeCache;

    /**
     * A side effect gathered while a snapshot is being built and held back until that snapshot has
     * been saved, so events and status messages only go out for committed changes.
     */
    public interface PendingAction {
        void run();
    }

    public PlanningSyncController(dagger.Lazy<PlanningRepository> repository,
                           dagger.Lazy<PlanningChangeListener> tripSource,
                           dagger.Lazy<DriverController> clockSource,
                           dagger.Lazy<AnalyticsService> sessionSource,
                           dagger.Lazy<QuestionPathFeedbackRepository> placeCache, dagger.Lazy<GeofencePlanningController> syncHelper) {
        this.planningStore = repository;
        this.tripSource = tripSource;
        this.clockSource = clockSource;
        this.sessionSource = sessionSource;
        this.placeCache = placeCache;
        // Unlike the other dependencies, the geofence controller is resolved right here, so it is
        // created as soon as this controller is.
        this.syncHelper = syncHelper.get();
    }

    @Override
    public long getLastSyncTime() {
        // Reports the lowest stored planning transfer id from the facade singleton as the last
        // sync time.
        return TpiPlanningFacade.getInstance().getMinPlanningTransferId();
    }

    @Override
    public long getNextSyncTime() {
        // Reports the highest stored planning transfer id as the next sync time.
        return TpiPlanningFacade.getInstance().getMaxPlanningTransferId();
    }

    @Override
    public void scheduleSync(long timeStamp) {
        logPlanning("Unexpected call to onCurrentActiveTrip");
    }

    @Override
    public void setSyncEnabled(boolean doSync) {
        // Just a no-op.
    }

    /**
     * Synchronized, so two syncItem calls on this controller never merge and save at the same
     * time. The updated flag is true when collectUpdates asks for a refresh or any delete list
     * arrived, and it decides whether showPlanningPopup alerts the user.
     */
    @Override
    public synchronized void syncItem(TripSnapshot transfer, RouteSource reader) {
        long transferId = transfer.getId();
        // Starts an empty snapshot with the incoming id; only items that differ from stored data
        // are copied into it, so savePlanning writes just the delta.
        TripSnapshot changes = new TripSnapshot(transferId);
        changes.setMeta(reader);
        // Carrying the dirty flag over matters because showPlanningPopup reads it from this
        // snapshot, not from the incoming one.
        changes.setDirty(transfer.isDirty());
        List<PendingAction> notifications = new ArrayList<>();
        boolean updated = collectUpdates(transfer, changes, notifications);
        List<PlanItem> deleted = transfer.getAlerts();
        if (deleted != null && !deleted.isEmpty()) {
            // Cancelled items go into the same snapshot; a false result only means at least one
            // item was stale, and the others are still saved below.
            if (!deletePlanningItems(deleted, changes, notifications)) {
                logPlanning("Could not commit changes for planning transfer id"
                        + " " + transferId);
                // The read flag cleared here is set back to true if the save below succeeds, since
                // that branch runs afterwards.
                planningStore.get().setTripRead(transferId, false);
            }
            // Any non-empty delete list, even one whose items were all skipped, counts as an
            // update for the popup.
            updated = true;
        }
        // On failure none of the queued actions run, and no popup or sync event is posted.
        if (TpiPlanningFacade.getInstance().savePlanning(changes)) {
            // Queued actions run in the order they were added: trip actions, then place actions,
            // then cancellation actions.
            for (PendingAction notification : notifications) {
                notification.run();
            }
            showPlanningPopup(changes, updated);
            planningStore.get().setTripRead(transferId, true);
            MainThreadBus.getInstance().post(new PlanningSyncEvent());
        } else {
            logPlanning("Could not commit changes for planning transfer id"
                    + " " + changes.getId());
            planningStore.get().setTripRead(transferId, false);
        }
    }

    @Override
    public void queueSync(long id, LocationLevel levelToDelete, long transferId, RouteSource source) {
        logPlanning("Unexpected call to deletePlanning");
    }

    // Helper methods
    public final boolean collectUpdates(TripSnapshot newState, TripSnapshot changedState, List<PendingAction> updated) {
        // The driver and co-driver ids are compared with each item's driver id in
        // updateChangedFlag.
        long currentAction = clockSource.get().getDriverId();
        long currentTime = clockSource.get().getCoDriverId();
        boolean fullRefresh = false;
        boolean updatedView = false;
        boolean changed;

        // For each incoming trip, the stored trip with the same planning id is looked up; oldTrip
        // is null for a trip not stored yet.
        for (Trip newTrip : newState.getTrips()) {
            Trip oldTrip = findExistingTrip(newTrip);
            changed = ChangeDetector.hasLineChanged(newTrip, oldTrip);
            boolean changedForView = ChangeDetector.hasBreakChanged(newTrip, oldTrip);
            updatedView |= changedForView;
            Log.v(PlanningSyncController.class.getSimpleName(), "Trip " + getPlanningId(newTrip) + ": isUpdated=" + changed + ", isUpdatedForView=" + changedForView);
            // A trip that has just become STARTED queues a trip event, whether or not it is copied
            // into the snapshot.
            PendingAction notification = createTripTask(newTrip, oldTrip);
            if (notification != null) {
                updated.add(notification);
            }

            // A changed trip is copied when it is new or its flags are zero or negative.
            // Otherwise, unless flags are -1, a trip with extended flags, a server id equal to the
            // stored planning id and a different sequence is still copied; an equal sequence is
            // only logged.
            if (changed && (oldTrip == null || (newTrip.getFlags() <= 0))) {
                changedState.getTrips().add(newTrip);
            } else {
                if (newTrip.getFlags() != -1) {
                    if (newTrip.hasExtendedFlags() && newTrip.getServerPlanningId() == oldTrip.getPlanningId() && (oldTrip.getSequence()) != (newTrip.getSequence())) {
                        changedState.getTrips().add(newTrip);
                    } else if (oldTrip.getSequence() == (newTrip.getSequence())) {
                        Log.v(PlanningSyncController.class.getSimpleName(), "Trip_PlanningId: " + getPlanningId(newTrip) + ": :StartActionId already exists");
                    }
                }
            }

            // fullRefresh becomes true once any item has driver id -1 or belongs to the current
            // driver or co-driver, and then stays true for the rest of the loops.
            fullRefresh = updateChangedFlag(newTrip.getDriverId(), fullRefresh, currentAction, currentTime);
        }

        for (Place newPlace : newState.getPlaces()) {
            Place existingPlace = findExistingPlace(newPlace);

            if (existingPlace != null) {
                try {
                    // The stored original status is kept on the incoming place before comparison,
                    // so a sync does not overwrite it.
                    newPlace.setOriginalStatus(existingPlace.getOriginalStatus());
                    // A place whose start date, comment or planning config differs is copied here,
                    // separately from the generic change check below.
                    if (isPlaceUpdated(newPlace, existingPlace)) {
                        LogUtility.log(PlanningSyncController.class.getSimpleName(), LogLevel.LOGLEVEL_INCREASED, LogType.PLAN, "Place ID: " + getPlanningId(existingPlace)
                                + "Place Name: " + existingPlace.getLabel()
                                + " : existingPlace Start execution Date : " + existingPlace.getStartExDate() +
                                ", UpdatedStartExecutionDate = " + newPlace.getStartExDate()
                                + " Comment: " + newPlace.getComment());
                        changedState.getPlaces().add(newPlace);
                    }
                } catch (Exception e) {
                    Log.e(PlanningSyncController.class.getSimpleName(), e.toString());
                }
            }
            changed = ChangeDetector.hasLineChanged(newPlace, existingPlace);
            boolean changedForView = ChangeDetector.hasRecordChanged(newPlace, existingPlace);
            updatedView |= changedForView;
            Log.v(PlanningSyncController.class.getSimpleName(), "Place " + getPlanningId(newPlace) + ": isUpdated=" + changed + ", isUpdatedForView=" + changedForView);
            // A place that has just become STARTED gets the status-update action; only when none
            // is created is the new-place event tried, so a place never queues both.
            PendingAction notification = createStartedPlaceTask(newPlace, existingPlace);
            if (notification != null) {
                updated.add(notification);
            } else {
                notification = createPlaceTask(newPlace, existingPlace);
                if (notification != null) {
                    updated.add(notification);
                }
            }

            // Same copy rules as for trips, with the planned action id in place of the sequence.
            if (changed && (existingPlace == null || (newPlace.getFlags() <= 0))) {
                changedState.getPlaces().add(newPlace);
            } else {
                if (newPlace.getFlags() != -1) {
                    if (newPlace.hasExtendedFlags() && newPlace.getServerPlanningId() == existingPlace.getPlanningId() && (existingPlace.getPlannedActionId()) != (newPlace.getPlannedActionId())) {
                        changedState.getPlaces().add(newPlace);
                    } else if (existingPlace.getPlannedActionId() == (newPlace.getPlannedActionId())) {
                        // With the same planned action id, the place is only saved again when its
                        // order id or label changed; the fullRefresh passed here does not yet
                        // include this place's driver id.
                        updateExistingPlace(existingPlace, newPlace, changedState, fullRefresh);
                        Log.v(PlanningSyncController.class.getSimpleName(), "Place_PlanningID: " + getPlanningId(newPlace) + ": : PlannedActionId already exists");
                    }
                }
            }

            fullRefresh = updateChangedFlag(newPlace.getDriverId(), fullRefresh, currentAction, currentTime);
        }

        // Jobs, and products below, are copied whenever hasLineChanged reports a change and queue
        // no actions.
        for (Job newJob : newState.getJobs()) {
            Job oldJob = findExistingJob(newJob);
            changed = ChangeDetector.hasLineChanged(newJob, oldJob);
            boolean changedForView = ChangeDetector.hasEventChanged(newJob, oldJob);
            updatedView |= changedForView;
            Log.v(PlanningSyncController.class.getSimpleName(), "Job " + getPlanningId(newJob) + ": isUpdated=" + changed + ", isUpdatedForView=" + changedForView);

            if (changed) {
                changedState.getJobs().add(newJob);
            }

            fullRefresh = updateChangedFlag(newJob.getDriverId(), fullRefresh, currentAction, currentTime);
        }

        for (ProductPlanningItem newProduct : newState.getProducts()) {
            ProductPlanningItem oldProduct = findExistingProduct(newProduct);
            changed = ChangeDetector.hasLineChanged(newProduct, oldProduct);
            boolean changedForView = ChangeDetector.hasTaskChanged(newProduct, oldProduct);
            updatedView |= changedForView;
            Log.v(PlanningSyncController.class.getSimpleName(), "Product " + getPlanningId(newProduct) + ": isUpdated=" + changed + ", isUpdatedForView=" + changedForView);

            if (changed) {
                changedState.getProducts().add(newProduct);
            }

            fullRefresh = updateChangedFlag(newProduct.getDriverId(), fullRefresh, currentAction, currentTime);
        }

        // If any item changed for the view, the result is fullRefresh. Otherwise a dirty transfer
        // returns true when the repository still holds trips or unfinished plannings, and a clean
        // one returns false.
        if (updatedView) {
            return fullRefresh;
        }

        return newState.isDirty() ? hasPendingItems() : false;
    }

    /**
     * Builds a DOC_SCANNER report for the item, stamped with the action id and selection time kept
     * in shared preferences, and hands it to the change listener; missing keys read as 0.
     */
    public final void queueDocScanner(long planningId, LocationLevel objectType) {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Integer.parseInt and Long.parseLong throw NumberFormatException if the stored strings
        // are not numbers.
        int actionId = Integer.parseInt(prefs.readString("ActionId", "0"));
        long selectionTime = Long.parseLong(prefs.readString("SelectionTime", "0"));

        PlanItem item = new PlanItem(planningId, objectType);
        item.getAttributes().setActionId(actionId);
        item.getAttributes().setSelectionTime(selectionTime);

        tripSource.get().onItemChanged(item, ReportItemType.DOC_SCANNER);
    }

    /**
     * True when the repository holds at least one trip or unfinished planning; collectUpdates uses
     * it as the result for dirty transfers.
     */
    public final boolean hasPendingItems() {
        return !planningStore.get().getTrips().isEmpty()
                || !planningStore.get().getUnfinishedPlannings().isEmpty();
    }

    public final void postPlaceEvent(Place place) {
        MainThreadBus.getInstance().post(new DelayedAction(getPlanningId(place), LocationLevel.PLACE));
    }

    /**
     * Sends the STARTED status of a place through the analytics service; only top-level places,
     * with parent id 0, also get a DelayedAction on the bus.
     */
    public final void updatePlaceStatus(String plannedActionId, long planningId, String formatExternalStatusTime, Place place) {
        sessionSource.get().sendPlaceStatus(plannedActionId, planningId, formatExternalStatusTime);
        if (place.getParentId() == 0) {
            MainThreadBus.getInstance().post(new DelayedAction(planningId, LocationLevel.PLACE));
        }
    }

    public final void postTripEvent(Trip trip) {
        MainThreadBus.getInstance().post(new DelayedAction(getPlanningId(trip), LocationLevel.TRIP));
    }

    public final void dispatchValvoNo(PlanningItemBase item) {
        queueDocScanner(item.getPlanningId(), item.getItemType());
    }

    public final void logPlanning(String message) {
        LogUtility.log(PlanningSyncController.class.getSimpleName(),
                LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, message);
    }

    /**
     * With updated true, one of three branches runs: a dirty transfer, a synced or locked one, or
     * else one where no unplanned action is starting. Each tries the system notification first and
     * posts its own UI event code only when none was shown.
     */
    public final void showPlanningPopup(TripSnapshot transfer, boolean updated) {
        if (updated) {
            Log.d(PlanningSyncController.class.getSimpleName(), "Notification-: " + AppFlags.isOfflineMode());
            // Dirty transfers clear the stored selection first and never try the notification
            // while offline.
            if (transfer.isDirty()) {
                clearSelectionPrefs();
                boolean shown = false;
                if (!AppFlags.isOfflineMode()) {
                    shown = PlanningNotificationUtility.showPlanningNotification();
                }
                Log.d(PlanningSyncController.class.getSimpleName(), "go to planningoverview popup requested");
                if (!shown) {
                    UiEventQueue.getInstance().postEventCode(11113);
                }
            } else if (transfer.isSynced() || transfer.isLocked()) {
                boolean shown = false;
                // Offline while the app is not active in the foreground shows nothing and falls
                // through to the 11112 event code.
                if (AppFlags.isOfflineMode() && !ForegroundState.isActive()) {
                } else {
                    shown = PlanningNotificationUtility.showPlanningNotification();
                }
                if (!shown) {
                    UiEventQueue.getInstance().postEventCode(11112);
                }
            } else if (!Utility.isUnplannedActionStarting()) {
                boolean shown = false;
                if (!AppFlags.isOfflineMode()) {
                    shown = PlanningNotificationUtility.showPlanningNotification();
                } else if (ForegroundState.isActive()) {
                    shown = PlanningNotificationUtility.showPlanningNotification();
                }
                if (!shown) {
                    UiEventQueue.getInstance().postEventCode(11111);
                }
            }
        } else if (transfer.isDirty()) {
            clearSelectionPrefs();
            PlanningEntryManager.getInstance().cleanPlanningEntryTables();
            PictureDal.getInstance().clearAll();
        }
    }

    /**
     * Called while collecting, this saves changedState at once, holding every item added so far
     * plus this place; syncItem saves the same snapshot again later. The changed flag is only
     * logged.
     */
    public final void updateExistingPlace(Place oldPlace, Place newPlace, TripSnapshot changedState,
                                         boolean changed) {
        if (oldPlace.getOrderId() != newPlace.getOrderId() || isPlaceNameChanged(oldPlace, newPlace)) {
            changedState.getPlaces().add(newPlace);
            boolean changesCommitted = TpiPlanningFacade.getInstance().savePlanning(changedState);
            LogUtility.log(PlanningSyncController.class.getSimpleName(),
                    LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, "updateExistingPlace changesCommitted: " +
                            changesCommitted + ", showPopup: " + changed + " , OdrerId: " + newPlace.getOrderId());
        }
    }

    /**
     * Sticky flag: once true it is returned unchanged. Example: with driver 7 and co-driver 9,
     * items with driver ids 5, 9 and 3 give false, true, true.
     */
    public final boolean updateChangedFlag(long driverId, boolean updated, long currentActionId, long currentSelectionTime) {
        if (!updated) {
            if (driverId == -1) {
                updated = true;
            } else if (driverId == currentActionId
                    || driverId == currentSelectionTime) {
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Both places must exist and have non-empty labels; an empty label on either side never counts
     * as a rename.
     */
    public final boolean isPlaceNameChanged(Place oldPlace, Place newPlace) {
        return oldPlace != null && newPlace != null &&
                !TextUtils.isEmpty(oldPlace.getLabel()) && !TextUtils.isEmpty(newPlace.getLabel()) &&
                !oldPlace.getLabel().equals(newPlace.getLabel());
    }

    /**
     * Only places with the same planning id can count as updated. The date, comment and config
     * checks apply when the second argument is not STARTED, and the config check repeats without
     * that status condition. Comments and configs are compared ignoring case, and only when the
     * first argument's value is non-empty.
     */
    public final boolean isPlaceUpdated(Place oldPlace, Place newPlace) {
        boolean isUpdated = false;

        if (getPlanningId(oldPlace) == getPlanningId(newPlace)) {
            if (newPlace.getExternalStatus() != StopStatus.STARTED) {
                isUpdated = oldPlace.getStartExDate() != newPlace.getStartExDate();

                if (!TextUtils.isEmpty(oldPlace.getComment()) &&
                        !oldPlace.getComment().equalsIgnoreCase(newPlace.getComment())) {
                    isUpdated = true;
                }

                if (!TextUtils.isEmpty(oldPlace.getPlanningConfig()) &&
                        !oldPlace.getPlanningConfig().equalsIgnoreCase(newPlace.getPlanningConfig())) {
                    isUpdated = true;
                }
            }
        }

        if ((getPlanningId(oldPlace) == getPlanningId(newPlace)) && (!TextUtils.isEmpty(oldPlace.getPlanningConfig())) &&
                (!oldPlace.getPlanningConfig().equalsIgnoreCase(newPlace.getPlanningConfig()))) {
            isUpdated = true;
        }

        return isUpdated;
    }

    /**
     * Queues a place event only for a place that is new, top-level and UNKNOWN, NOT_STARTED or
     * PAUSED.
     */
    public final PendingAction createPlaceTask(Place place, Place oldPlace) {
        PendingAction notification = null;

        if ((place.getExternalStatus() == StopStatus.UNKNOWN
                || place.getExternalStatus() == StopStatus.NOT_STARTED
                || place.getExternalStatus() == StopStatus.PAUSED)
                && oldPlace == null && place.getParentId() == 0) {
            notification = () -> postPlaceEvent(place);
        }

        return notification;
    }

    /**
     * Returns an action only when the place moves into STARTED, either as a new place or from
     * another status.
     */
    public final PendingAction createStartedPlaceTask(Place place, Place oldPlace) {
        PendingAction notification = null;

        if (place.getExternalStatus() == StopStatus.STARTED) {
            if (oldPlace == null || oldPlace.getExternalStatus() != StopStatus.STARTED) {
                long planningId = getPlanningId(place);
                final String plannedActionId = String.valueOf(place.getPlannedActionId());
                // The timestamp is stored now, not in the returned action, so it is kept even if
                // the snapshot save later fails.
                BusySelectionTimeStore.getInstance().putTimeStamp(place.getPlanningId(), Integer.parseInt(plannedActionId), place.getExternalStatusTime());
                String formatExternalStatusTime = String.valueOf(place.getExternalStatusTime());

                notification = () -> updatePlaceStatus(plannedActionId, planningId, formatExternalStatusTime, place);
            }
        }

        return notification;
    }

    /**
     * Queues a trip event for a trip that is new and STARTED or has moved into STARTED from
     * another status.
     */
    public final PendingAction createTripTask(final Trip newTrip, Trip oldTrip) {
        PendingAction notification = null;

        if (newTrip.getExternalStatus() == StopStatus.STARTED &&
                (oldTrip == null || oldTrip.getExternalStatus() != StopStatus.STARTED)) {
            notification = () -> postTripEvent(newTrip);
        }

        return notification;
    }

    /**
     * Empties the two keys queueDocScanner reads, so the next scan report does not carry an old
     * selection.
     */
    public final void clearSelectionPrefs() {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        prefs.writeString("ActionId", null);
        prefs.writeString("SelectionTime", null);
    }

    // Finders
    public final Job findExistingJob(Job update) {
        // Each finder looks up the stored item by the same server-or-mobile planning id; the merge
        // loops treat a null result as a new item.
        long planningId = getPlanningId(update);
        return planningStore.get().getItemByPlanning(planningId);
    }

    public final Place findExistingPlace(Place update) {
        long planningId = getPlanningId(update);
        return planningStore.get().getPlaceById(planningId);
    }

    public final ProductPlanningItem findExistingProduct(ProductPlanningItem update) {
        long planningId = getPlanningId(update);
        return planningStore.get().getItemById(planningId);
    }

    public final Trip findExistingTrip(Trip update) {
        long planningId = getPlanningId(update);
        return planningStore.get().getTripById(planningId);
    }

    /**
     * The server planning id wins; the mobile id is used only when hasServerPlanningId is false.
     */
    public final long getPlanningId(PlanningItemBase item) {
        return item.hasServerPlanningId() ? item.getServerPlanningId() : item.getMobilePlanningId();
    }

    // Cancel planning items, as well as their children.
    public final void cancelPlanningItem(TripSnapshot changes, PlanningItemBase delete, List<PendingAction> notifications) {
        // A started trip marks the snapshot synced and locked, and a started place marks it
        // locked, which sends showPlanningPopup down its second branch. Children go through this
        // method too, so a started child can set these flags.
        if (delete.getItemType() == LocationLevel.TRIP) {
            if (delete.getExternalStatus() == StopStatus.STARTED) {
                changes.setSynced(true);
                changes.setLocked(true);
            }
        } else if (delete.getItemType() == LocationLevel.PLACE) {
            if (delete.getExternalStatus() == StopStatus.STARTED) {
                changes.setLocked(true);
            }
        }

        // One timestamp serves as both status time and update time; the seconds value is narrowed
        // to int.
        final int tick = (int) TimeUtility.getSecondsSince2000Synced();
        delete.setExternalStatus(StopStatus.CANCELED);
        delete.setExternalStatusTime(tick);
        delete.setPlanningTransferId(changes.getId());
        delete.setUpdatedTime(tick);

        // The visitor adds the item to the snapshot list for its type and, for places, trips and
        // jobs, recurses into the children with the same snapshot and action list.
        delete.accept(new PlanningVisitor() {

            @Override
            public void visit(Place place) {
                changes.getPlaces().add(place);
                queueBusyPathDeletion(place.getPlanningId());
                queueChildren(place);
            }

            @Override
            public void visit(Trip trip) {
                changes.getTrips().add(trip);
                queueBusyPathDeletion(trip.getPlanningId());
                queueChildren(trip);
                // Trips also queue a DelayedAction with FINISHED status on the bus, run only after
                // the save.
                notifications.add(() -> cancelTrip(trip));
            }

            @Override
            public void visit(ProductPlanningItem task) {
                // Products are added without busy-path cleanup or child handling.
                changes.getProducts().add(task);
            }

            @Override
            public void visit(Job event) {
                changes.getJobs().add(event);
                queueChildren(event);
            }

            // The busy question path stored under the item's planning id is looked up now but
            // deleted only later, by the queued action.
            private void queueBusyPathDeletion(long planningId) {
                BusyQuestionPath busyPath = placeCache.get().getBusyPathById(planningId);
                if (busyPath != null) {
                    notifications.add(() -> deleteBusyPath(busyPath));
                }
            }

            private void deleteBusyPath(BusyQuestionPath busyPath) {
                placeCache.get().deleteBusyPath(busyPath);
            }

            private void queueChildren(PlanningItemBase parent) {
                List<PlanningItemBase> children = parent.getChildren();
                if (children != null) {
                    for (PlanningItemBase child : children) {
                        PlanningSyncController.this.cancelPlanningItem(changes, child, notifications);
                    }
                }
            }

            private void cancelTrip(Trip item) {
                MainThreadBus.getInstance().post(new DelayedAction(PlanningSyncController.this.getPlanningId(item), LocationLevel.TRIP, StopStatus.FINISHED));
            }
        });
    }

    /**
     * Cancels each listed item into the snapshot. An item that cannot be loaded is skipped without
     * changing the result; only a stale item makes it false.
     */
    public final boolean deletePlanningItems(List<PlanItem> changedTrips, TripSnapshot changes, List<PendingAction> notifications) {
        long transferId = changes.getId();
        boolean allDeleted = true;

        for (PlanItem deletedItem : changedTrips) {
            long planningId = deletedItem.getId();
            LocationLevel itemType = deletedItem.getType();

            PlanningItemBase delete = planningStore.get().loadActivityDetails(planningId, itemType, true);
            if (delete == null) {
                LogUtility.log(PlanningSyncController.class.getSimpleName(), LogLevel.LOGLEVEL_INCREASED, LogType.PLAN,
                        "Not deleting planning item " + planningId + ", not found or already deleted.");

                continue;
            }

            // A stale item is skipped and makes the result false; the other items are still
            // cancelled into changes and saved by the caller.
            if (!ChangeDetector.hasRangeChanged(transferId, delete.getPlanningTransferId())) {
                logPlanning("Not deleting planningsitem " + planningId
                        + " because transferId " + transferId
                        + "<=" + delete.getPlanningTransferId());

                allDeleted = false;
                continue;
            }

            cancelPlanningItem(changes, delete, notifications);
            // Queued actions run before showPlanningPopup, so this report still sees the selection
            // preferences that a dirty transfer is about to clear.
            notifications.add(() -> dispatchValvoNo(delete));
        }

        return allDeleted;
    }
}
