/*
 * A history entry for a driving state, named from its int code. Code 1 is driving, 2 is standstill
 * and 0 is unknown; any other code gets an empty name. Names come from localized string resources
 * unless English is requested. A linked planning id can replace the state label with cached
 * planning text.
 */
package activity;

import app.context.FlexApplication;

import com.galdavik.txflexapp.R;

public class DrivingStateHistory extends BaseActionHistory implements ActionHistory {

    public DrivingStateHistory(int drivingState, long startTime) {
        this(drivingState, startTime, 0L);
    }

    public DrivingStateHistory(int drivingState, long startTime, long relatedPlanningId) {
        super(drivingState, startTime, relatedPlanningId);

        // Only codes 1 and 2 get a label here; code 0 keeps the empty name even though
        // describeState has a label for it.
        if(isDrivingOrStandstill(getId())) {
            setName(describeState(getId(), false));
        }
    }

    /**
     * An id of 0 falls back to the state label; any other id takes the cached text for that id.
     */
    public void updateName(long relatedPlanningId) {
        if(0 == relatedPlanningId) {
            setName(describeState(getId(), false));
        } else {
            setNameFromCode(relatedPlanningId);
        }
    }

    /**
     * With onlyEnglish true, no resources are read, so no app context is needed.
     */
    public static String describeState(int drivingState, boolean onlyEnglish) {
        String name;
        if (1 == drivingState) {
            name = onlyEnglish ? "Driving" : FlexApplication.getAppContext().getResources().getString(R.string.driving_state);
        } else if (2 == drivingState) {
            name = onlyEnglish ? "Unknown (Standstill)" : FlexApplication.getAppContext().getResources().getString(R.string.standstill_state);
        } else if (0 == drivingState) {
            name = onlyEnglish ? "Unknown" : FlexApplication.getAppContext().getString(R.string.unknown_state);
        } else {
            name = "";
        }
        return name;
    }

    public static boolean isDrivingOrStandstill(int drivingState) {
        return 1 == drivingState || 2 == drivingState;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
