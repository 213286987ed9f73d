/*
 * Contract for keeping DrivingStateHistory entries, addressed by level and entry root or by step.
 * It covers replacing them, marking them deleted, updating them with an own flag, and sending one
 * entry through a chosen communication type with a completion callback.
 */
package config.flags;

import activity.DrivingStateHistory;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.planning.PlanningItemBase;

import java.util.List;

public interface FeedbackStore {
    void clearEntries();

    DrivingStateHistory findEntry(int level, long entryRoot);

    List<DrivingStateHistory> getAllEntries();

    DrivingStateHistory getCurrentEntry();

    DrivingStateHistory getEntry(int step);

    List<DrivingStateHistory> getEntries(int level);

    void markDeleted(int level, long entryRoot);

    void sendEntry(CommunicationType communicationType, int level, long statusTime, PlanningItemBase planningItem, RequestCallback completion);

    void setEntries(boolean isRefresh, List<DrivingStateHistory> entries);

    void setEntryLevel(int level, long entryRoot);

    void updateEntry(int level, long entryRoot, boolean isOwn);


}
