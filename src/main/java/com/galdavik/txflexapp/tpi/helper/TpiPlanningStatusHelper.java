/*
 * Maps every internal StopStatus onto the smaller set of statuses reported to other apps. Several
 * internal states map onto each reported one.
 */
package com.galdavik.txflexapp.tpi.helper;

import app.enums.StopStatus;

import com.galdavik.txflexapp.tpi.enums.TpiPlanningStatus;

/**
 * Maps the internal stop status to the status reported to other apps. Provisional, not-certain
 * and temporary states are reported as the state they stand for.
 */
public final class TpiPlanningStatusHelper {

    private TpiPlanningStatusHelper() {
    }

    public static TpiPlanningStatus getPlanningStatus(StopStatus status) {
        // A null status gives Unknown instead of the NullPointerException that switching on null
        // would throw.
        if (status == null) {
            return TpiPlanningStatus.Unknown;
        }
        switch (status) {
            // Read, accepted, not started and provisionally inserted items have all not begun yet.
            case READ_BY_DRIVER:
            case ACCEPTED_OR_REACTIVATED_BY_DRIVER:
            case NOT_STARTED:
            case INSERT_PROVISIONAL:
                return TpiPlanningStatus.Not_Started;
            case REJECTED_BY_DRIVER:
                return TpiPlanningStatus.Rejected;
            case STARTED:
            // A start after an uncertain finish, and a temporary start, both count as started.
            case STARTED_AFTER_FINISHED_NOT_CERTAIN:
            case FLEX_TEMPORARY_STARTED_NOT_STARTED:
                return TpiPlanningStatus.Started;
            case PAUSED:
            case FLEX_TEMPORARY_STARTED_PAUSED:
                return TpiPlanningStatus.Paused;
            // All four finished variants, provisional or uncertain ones included, are reported as
            // Finished.
            case FINISHED:
            case FINISHED_PROVISIONAL:
            case FINISHED_NOT_CERTAIN:
            case FINISHED_PROVISIONAL_AFTER_FINISHED_NOT_CERTAIN:
                return TpiPlanningStatus.Finished;
            case CANCELED:
                return TpiPlanningStatus.Cancelled;
            default:
                // Any StopStatus constant not listed above falls here, including constants added
                // to the enum later.
                return TpiPlanningStatus.Unknown;
        }
    }
}
