/*
 * Decides whether a planning item received from the server differs enough from the stored copy to
 * count as a change. The job, place and trip checks treat a missing new item as a change unless
 * the old status is terminal. They then compare shared fields through hasLineDiffers and their own
 * fields after that. hasLineDiffers builds on hasIdChanged and hasStatusChanged, while
 * hasLineChanged builds on hasRangeChanged; all methods are static and keep no state.
 */
package app.planning;

import app.enums.StopStatus;

public final class ChangeDetector {
	
	/**
	 * A new id of 0 or -1, or an old id of -1, always counts as a change. When both ids have the
	 * same sign, only a drop counts: old 10 to new 7 is true, 7 to 10 is false, and -3 to -5 is
	 * true. A negative old id with a non-negative new id is a change, but a non-negative old id
	 * with a negative new id other than -1 is not.
	 */
	public static boolean hasRangeChanged(long oldId, long newId) {

		long MIN_PLANNING_ID_SMALLPHONE = -1;
		boolean result = false;

		if (newId == 0 || newId == MIN_PLANNING_ID_SMALLPHONE) {
			result = true;
		} else if (oldId == MIN_PLANNING_ID_SMALLPHONE) {
			result = true;
		} else if (oldId < 0 && newId < 0) {
			result = oldId > newId;
		} else if (oldId >= 0 && newId >= 0) {
			result = oldId > newId;
		} else {
			if (oldId < 0 && newId >= 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Negative ids count as absent, so only two present and different ids count: 4 to 5 is true,
	 * but -1 to 5 is false.
	 */
	public static boolean hasIdChanged(final int oldId, final int newId) {
		
		return (oldId > -1) && (newId > -1) && (newId != oldId);
	}

	public static boolean isSameState(StopStatus oldStatus, StopStatus newStatus) {

		return oldStatus == newStatus;
	}

	public static boolean isInitialState(StopStatus oldStatus) {

		return oldStatus == StopStatus.UNKNOWN || oldStatus == StopStatus.NOT_STARTED;
	}

	/**
	 * Equal statuses never count. Different statuses count unless both are terminal or both are
	 * initial (UNKNOWN or NOT_STARTED), so UNKNOWN to NOT_STARTED is not a change.
	 */
	public static boolean hasStatusChanged(final StopStatus oldStatus, final StopStatus newStatus) {

		boolean isDiff = false;

		if (oldStatus != newStatus) {

			final boolean oldTerminal = StopStatus.isTerminal(oldStatus);
			final boolean newTerminal = StopStatus.isTerminal(newStatus);

			final boolean bothInitial = isInitialState(oldStatus) && isInitialState(newStatus);

			if (oldTerminal && newTerminal) { // both terminal is not a change
				isDiff = false;
			} else {
				if (isSameState(oldStatus, newStatus)) {
					isDiff = false;
				} else if (!bothInitial) {// both initial is not a change, but for any other states, its a change
					isDiff = true;
				}
			}
		}
		return isDiff;
	}

	/**
	 * By operator precedence this is true when the new line is missing, or when its transfer id
	 * range changed and its new status is not terminal.
	 */
	public static boolean hasLineChanged(final PlanningItemBase oldLine, final PlanningItemBase newLine) {

		return (newLine == null) || ChangeDetector.hasRangeChanged(oldLine.getPlanningTransferId(), newLine.getPlanningTransferId())
				&& !StopStatus.isTerminal(newLine.getExternalStatus());
	}

	public static boolean hasEventChanged(final Job oldEvent, final Job newEvent) {

		boolean changed = false;

		if (newEvent == null) {
			changed = !StopStatus.isTerminal(oldEvent.getExternalStatus());
		} else if (hasLineDiffers(oldEvent, newEvent)) {
			changed = true;
		}

		return changed;
	}

	/**
	 * Besides the shared line fields, a place also counts as changed when its dates, planned
	 * action, coordinates, driver or route differ.
	 */
	public static boolean hasRecordChanged(final Place oldRecord, final Place newRecord) {

		boolean changed = false;

		if (newRecord == null) {
			changed = !StopStatus.isTerminal(oldRecord.getExternalStatus());
		} else {

			if (hasLineDiffers(oldRecord, newRecord) || newRecord.getStartExDate() != oldRecord.getStartExDate() || newRecord.getEndExDate() != oldRecord.getEndExDate() || newRecord.getPlannedActionId() != oldRecord.getPlannedActionId() || newRecord.getLongitude() != oldRecord.getLongitude() || newRecord.getLatitude() != oldRecord.getLatitude() || newRecord.getDriverId() != oldRecord.getDriverId() || newRecord.getRouteId() != oldRecord.getRouteId()) {
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * A task does not use hasLineDiffers. A different display text or driver is always a change;
	 * otherwise, outside the confirmed-without-order case, a change needs a different status,
	 * comment or order id.
	 */
	public static boolean hasTaskChanged(final ProductPlanningItem oldTask, final ProductPlanningItem newTask) {

		boolean changed = true;

		if (newTask == null) {
			changed = !StopStatus.isTerminal(oldTask.getExternalStatus());
		} else {

			final boolean isDifferent = !newTask.getDisplayText().equals(oldTask.getDisplayText()) || newTask.getDriverId() != oldTask.getDriverId();

			if (isDifferent) {
				changed = true;
			} else {

				// confirmed tasks without an order id only change when the status differs from a terminal old status
				changed = (newTask.isConfirmed() && newTask.getOrderId() == -1) ?
						((newTask.getExternalStatus() != oldTask.getExternalStatus()) && StopStatus.isTerminal(oldTask.getExternalStatus())) : !(newTask.getExternalStatus() == oldTask.getExternalStatus() && newTask.getComment().equals(oldTask.getComment()) && newTask.getOrderId() == oldTask.getOrderId());

			}
		}

		return changed;
	}

	public static boolean hasBreakChanged(final Trip oldBreak, final Trip newBreak) {

		boolean changed = false;

		if (newBreak == null) {
			changed = !StopStatus.isTerminal(oldBreak.getExternalStatus());
		} else {

			if (hasLineDiffers(oldBreak, newBreak) || newBreak.getStartDate() != oldBreak.getStartDate() || newBreak.getEndDate() != oldBreak.getEndDate() || newBreak.getSequence() != oldBreak.getSequence() || newBreak.getPriority() != oldBreak.getPriority()) {
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Display text, comment, order id, status, driver and planning configuration are compared, and
	 * any one difference makes the result true; order ids go through hasIdChanged, so an absent id
	 * on either side is not a difference.
	 */
	public static boolean hasLineDiffers(final PlanningItemBase localLine, final PlanningItemBase remoteLine) {

		boolean isPlanningConfigDifferent = false;
		// The display text is compared ignoring case, but the comment is compared exactly.
		if (remoteLine != null) isPlanningConfigDifferent = !localLine.getPlanningConfig().equals(remoteLine.getPlanningConfig());

		return !remoteLine.getDisplayText().equalsIgnoreCase(localLine.getDisplayText()) || !remoteLine.getComment().equals(localLine.getComment()) || hasIdChanged(localLine.getOrderId(),
				remoteLine.getOrderId()) || hasStatusChanged(localLine.getExternalStatus(), remoteLine.getExternalStatus()) || remoteLine.getDriverId() != localLine.getDriverId() ||
				isPlanningConfigDifferent;
	}
}
