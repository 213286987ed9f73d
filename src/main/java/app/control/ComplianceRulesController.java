/*
 * Moves service-time logs between the shared ComplianceLogStore queue and the rest of the app. An
 * update is queued, announced with UI event code 11129 and posted on the default EventBus. A read
 * dequeues by index and treats a log whose 23 rows are all empty as absent. Rule names map to
 * fixed indices 0 to 22 that line up with those rows.
 */
package app.control;

import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.database.ComplianceLogStore;
import app.model.ServiceTimesData;

public class ComplianceRulesController implements ServiceTimesController {
    @Override
    public void updateServiceTimes(ServiceTimesData log) {
        // Queued before both notifications go out, so the log is already in the store when
        // listeners react to either one.
        ComplianceLogStore.getInstance().enqueue(log);
        UiEventQueue.getInstance().postEventCode(11129);
        org.greenrobot.eventbus.EventBus.getDefault().post(log);
    }

    @Override
    public void clear() {
        ComplianceLogStore.getInstance().clearQueue();
    }

    @Override
    public ServiceTimesData getServiceTimes(int logIndex) {
        int emptyCounter = 0;
        ServiceTimesData log = ComplianceLogStore.getInstance().dequeue(logIndex);
        if (log == null) {
            return null;
        }
        // A log whose 23 rows are all empty counts as missing
        for (int i = 0; i < 23; i++) {
            // getDataRows must hold at least 23 rows, or get(i) throws. A value of -1 marks a row
            // as empty.
            if (log.getDataRows().get(i).getValue() == -1) {
                emptyCounter++;
            }
        }
        // Example: 22 empty rows plus one row with value 5 gives 22 < 23, so the log is returned.
        return emptyCounter >= 23 ? null : log;
    }

    @Override
    public void clearServiceTimes(int logIndex) {
        // Removes by the same index that getServiceTimes dequeues with.
        ComplianceLogStore.getInstance().removeAt(logIndex);
    }

    /**
     * Indices 0 to 22 match the 23 rows checked in getServiceTimes; unknown names give -1.
     */
    @Override
    public int parseServiceTimeId(String ruleName) {
        // equals is called on ruleName, so a null name throws NullPointerException. Matching is
        // case-sensitive, so "amplitude" gives -1.
        if (ruleName.equals("DrivingTime4h30")) return 0;
        if (ruleName.equals("DailyDrivingTime")) return 1;
        if (ruleName.equals("ExcessiveDrivingDays")) return 2;
        if (ruleName.equals("WeeklyDrivingTime")) return 3;
        if (ruleName.equals("BiWeeklyDrivingTime")) return 4;
        if (ruleName.equals("ConsecutiveDays")) return 5;
        if (ruleName.equals("Amplitude")) return 6;
        if (ruleName.equals("RestingTime")) return 7;
        if (ruleName.equals("Break45")) return 8;
        if (ruleName.equals("DailyRest")) return 9;
        if (ruleName.equals("PrevDailyRest")) return 10;
        if (ruleName.equals("Rest11Days")) return 11;
        if (ruleName.equals("Consecutive6")) return 12;
        if (ruleName.equals("Consecutive9")) return 13;
        if (ruleName.equals("DailyWAv")) return 14;
        if (ruleName.equals("DailyServiceTimes")) return 15;
        if (ruleName.equals("WeeklyWAv")) return 16;
        if (ruleName.equals("WeeklyServiceTimes")) return 17;
        if (ruleName.equals("MonthlyServiceTimes")) return 18;
        if (ruleName.equals("ConsecutiveWorking6")) return 19;
        if (ruleName.equals("ConsecutiveWorking9")) return 20;
        if (ruleName.equals("DailyWorkingTime")) return 21;
        if (ruleName.equals("WeeklyWorkingTime")) return 22;
        return -1;
    }

    @Override
    public boolean isSupportedServiceTime(int ruleIndex) {
        // Valid indices are exactly 0 to 22, the range parseServiceTimeId returns.
        switch (ruleIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return true;
            default:
                return false;
        }
    }
}
