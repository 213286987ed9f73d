/*
 * Keeps the driver's activity history in the activity cache, under the logged-in user and vehicle.
 * It starts and stops activities by posting Order and StopRequest events on the default EventBus.
 * Reads always query the cache again, and the lookups scan the full newest-first list in order.
 * Writes that record history check findEntry first, to avoid storing an entry twice. getUserId and
 * getVehicleId pick the cache scope on every call, so a change of login takes effect at once.
 */
package config.flags;

import activity.DrivingStateHistory;

import app.activity.cache.ActivityCacheFacade;
import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.dispatch.model.Order;
import app.dispatch.model.StopRequest;
import app.planning.PlanningItemBase;

import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.pojo.User;
import com.galdavik.txflexapp.login.models.pojo.Vehicle;

import dagger.Lazy;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The driver's activities. An entry is a DrivingStateHistory whose level is the activity id and
 * whose root is its start time. The history is the activity cache (table Activity) of the logged-in
 * user and vehicle, newest first, so the newest entry is the current activity; with nobody logged
 * in it spans all users. Starting and stopping go to the activity manager (ActivityProvider) as
 * Order and StopRequest events, which creates, stores and sends the activity.
 */
public class ActivityController implements FeedbackStore {

    /**
     * Lazy, so the login interactor is created only when a user or vehicle id is first needed.
     */
    private final Lazy<ILoginInteractor> loginInteractor;

    @Inject
    public ActivityController(Lazy<ILoginInteractor> loginInteractor) {
        this.loginInteractor = loginInteractor;
    }

    @Override
    public void clearEntries() {
        // Clears the whole cache, not only the entries of the current user and vehicle.
        ActivityCacheFacade.getInstance().clear();
    }

    @Override
    public DrivingStateHistory findEntry(int level, long entryRoot) {
        // Linear scan on both keys: level 3 with root 1000 matches only an entry whose id is 3 and
        // whose start time is 1000.
        for (DrivingStateHistory entry : getAllEntries()) {
            if (entry.getId() == level && entry.getStartTime() == entryRoot) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public List<DrivingStateHistory> getAllEntries() {
        // Queries the cache on each call, so repeated calls may see different lists while
        // activities are being written.
        return ActivityCacheFacade.getInstance().getActivities(getUserId(), getVehicleId());
    }

    @Override
    public DrivingStateHistory getCurrentEntry() {
        return ActivityCacheFacade.getInstance().getLatest(getUserId(), getVehicleId());
    }

    /**
     * Step 0 is the current activity, 1 the one before it, and so on; null past the history.
     */
    @Override
    public DrivingStateHistory getEntry(int step) {
        List<DrivingStateHistory> entries = getAllEntries();
        // With three stored entries, step 2 gives the oldest, and step 3 or -1 gives null.
        return step >= 0 && step < entries.size() ? entries.get(step) : null;
    }

    @Override
    public List<DrivingStateHistory> getEntries(int level) {
        // Keeps the newest-first order of getAllEntries.
        List<DrivingStateHistory> entries = new ArrayList<>();
        for (DrivingStateHistory entry : getAllEntries()) {
            if (entry.getId() == level) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Stops the activity; the activity manager ignores the stop when it is not the current one.
     */
    @Override
    public void markDeleted(int level, long entryRoot) {
        // Only posts the request, so the cache is unchanged when this returns.
        EventBus.getDefault().post(new StopRequest(level, entryRoot));
    }

    /**
     * Starts the planned activity for the planning item; the callback travels with the request.
     */
    @Override
    public void sendEntry(CommunicationType communicationType, int level, long statusTime, PlanningItemBase planningItem, RequestCallback completion) {
        Order order = new Order(level, statusTime, planningItem);
        // The callback goes with the Order, so completion is reported by whoever handles the
        // event, not by this method.
        order.setCallback(completion);
        EventBus.getDefault().post(order);
    }

    /**
     * Stores a received history; a refresh replaces the stored one, otherwise entries already
     * stored are skipped.
     */
    @Override
    public void setEntries(boolean isRefresh, List<DrivingStateHistory> entries) {
        // On a refresh every entry is inserted without a check, because the store was just
        // emptied.
        if (isRefresh) {
            clearEntries();
        }
        for (DrivingStateHistory entry : entries) {
            // Without a refresh each entry is looked up in the store, which includes entries
            // inserted earlier in this loop. So a pair repeated in the list is stored once.
            if (isRefresh || findEntry(entry.getId(), entry.getStartTime()) == null) {
                ActivityCacheFacade.getInstance().insert(entry, getUserId(), getVehicleId());
            }
        }
    }

    /**
     * Records the activity that started at entryRoot, which makes it current when it is the newest.
     */
    @Override
    public void setEntryLevel(int level, long entryRoot) {
        // An entry already stored with the same level and start time is left alone.
        if (findEntry(level, entryRoot) == null) {
            ActivityCacheFacade.getInstance().insert(new DrivingStateHistory(level, entryRoot), getUserId(), getVehicleId());
        }
    }

    /**
     * Starts an unplanned activity selected at entryRoot. isOwn tells that no question path follows
     * the start; the start itself is the same either way.
     */
    @Override
    public void updateEntry(int level, long entryRoot, boolean isOwn) {
        // isOwn is not used here, so both values post the same Order.
        EventBus.getDefault().post(new Order(level, entryRoot));
    }

    private String getUserId() {
        User user = loginInteractor.get().getUser();
        // With no user, or an empty one, the cache is queried with an empty user id.
        return user == null || user.isEmtpy() ? "" : user.getUserId();
    }

    private int getVehicleId() {
        Vehicle vehicle = loginInteractor.get().getVehicle();
        // With no vehicle, the cache is queried with vehicle id 0.
        return vehicle == null ? 0 : vehicle.getVehicleId();
    }
}
