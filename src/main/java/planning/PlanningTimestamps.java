package planning;

import app.enums.LocationLevel;
import attributes.ItemAttributes;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanItem;

import android.content.Context;
import android.os.Bundle;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * Bundles all logic around time converting for planning views
 *
 */
public final class PlanningTimestamps {
    /**
     * Shared across calls: the last PLACE timestamp, reused for JOB items. Static, so it survives
     * between selections.
     */
    public static long lastTimeStamp;
    public static final String TAG = "d";

    /**
     * This method will create {@link PlanItem} with ItemAttributes,
     * that holds time of the last usage of this selection.
     *
     * @param context valid context
     * @param selectionId identifier of selection
     * @param level level of selection, information tree where selection is held
     */
    public static PlanItem createState(
            Context context,
            long selectionId,
            LocationLevel level) {
        final PlanItem planItem = new PlanItem(selectionId, level);
        PlanningTimestamps.resolveLatestTimestamp(context, planItem);
        return planItem;
    }

    /**
     * This method will create {@link PlanItem} with ItemAttributes,
     * that holds time of the last usage of selection with this id.
     *
     * @param context valid context
     * @param selectionId identifier of selection
     * @param level level of selection, information tree where selection is held
     * @param id identifier of the action within the selection
     */
    public static PlanItem createStateAt(
            Context context,
            long selectionId,
            LocationLevel level,
            long id) {
        final PlanItem planItem = new PlanItem(selectionId, level);
        PlanningTimestamps.resolveTimestampAt(context, planItem, id);
        return planItem;
    }

    /**
     * This method will create {@link PlanItem} instance from {@link Bundle}
     *
     * @param context valid context
     * @param extras {@link Bundle} with planning ids, may be null
     */
    public static PlanItem createStateFromBundle(Context context, Bundle extras) {
        final PlanItem planItem = new PlanItem();

        if (extras != null) {
            // Planning bundle
            final long prodId = extras.getLong("prodId", 0 /*defaultValue*/ );
            final long placeId = extras.getLong("placeId", 0 /*defaultValue*/ );
            final long jobId = extras.getLong("JobId", 0 /*defaultValue*/ );

            // Job id 0 means the bundle has no job; product id wins over both job and place when
            // present.
            if (0 == jobId) {
                // Not in bundle
                if (0 == prodId) {
                    planItem.setType(LocationLevel.PLACE);
                    // With no ids at all this gives a PLACE item with id 0.
                    planItem.setId(placeId);
                } else {
                    planItem.setType(LocationLevel.PRODUCT);
                    planItem.setId(prodId);
                }
            } else {
                // In Job bundle
                if (0 != prodId) {
                    planItem.setType(LocationLevel.PRODUCT);
                    planItem.setId(prodId);
                } else {
                    planItem.setType(LocationLevel.JOB);
                    planItem.setId(jobId);
                }
            }
        }

        // Runs even when extras is null, on an item with no type set, which then gets only the
        // action id.
        PlanningTimestamps.resolveLatestTimestamp(context, planItem);

        return planItem;
    }

    /**
     * Fills given PlanItem instance, with most recent timestamp.
     */
    public static void resolveLatestTimestamp(Context context, PlanItem planItem) {
        // -1 makes resolveTimestamp use the place id itself as the action id.
        PlanningTimestamps.resolveTimestamp(context, planItem, -1 /* signature for most recent timestamp*/);
    }

    /**
     * Fills given PlanItem instance, with timestamp of defined action.
     */
    public static void resolveTimestampAt(Context context, PlanItem planItem, long actionId) {
        PlanningTimestamps.resolveTimestamp(context, planItem, actionId);
    }

    /**
     * Only PLACE and JOB level PlanItem instances get a timestamp.
     *
     * @param actionId -1 for the most recent timestamp, something else for timestamp of action with this id.
     */
    public static void resolveTimestamp(Context context, PlanItem planItem, long actionId) {
        final ItemAttributes attributes = new ItemAttributes();
        final SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(context);

        if (planItem.getType() == LocationLevel.PLACE) {
            final long planningId = planItem.getId(); // place id
            long timeStamp;
            // Example: place 42 with actionId -1 looks up key (42, 42); actionId 7 looks up (42,
            // 7).
            final long wantedActionId = (actionId == -1) ? planItem.getId() : actionId;
            try {
                // Get the latest timestamp stored for the selection with planningId(placeId)
                // and the action having actionId.
                final String logTag =
                        " GetTimeStamp from timestamp map for planningId - " + planningId +
                        ", actionId - " + wantedActionId;
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, logTag);
                // Any failure here, not only a missing key, falls through to creating a new
                // timestamp.
                timeStamp = BusySelectionTimeStore.getInstance()
                        .getTimeStampForId(planningId, wantedActionId);
            } catch (Exception e) {
                // Fall back to a new timestamp
                final String logTag =
                        " ActionKey not found exception received from GetTimeStampForId" +
                        " for planningId - " + planningId +
                        ", actionId - " + wantedActionId;
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, logTag);
                timeStamp = BusySelectionTimeStore.getInstance().now();
                // Store the new timeStamp for this selection
                BusySelectionTimeStore.getInstance().putTimeStamp(planningId, wantedActionId, timeStamp);
            }

            // Remembered so a following JOB item gets the same timestamp.
            lastTimeStamp = timeStamp;
            attributes.setTimeStamp(timeStamp);
        } else if (planItem.getType() == LocationLevel.JOB) {
            // Jobs reuse the timestamp last resolved for a place.
            attributes.setTimeStamp(PlanningTimestamps.lastTimeStamp);
        }

        // This applies to every level
        attributes.setActionId(Integer.valueOf(preferencesWrapper
                .readString("ActionId", "0")));

        // Save the attributes in the PlanItem.
        planItem.setAttributes(attributes);
    }
}
