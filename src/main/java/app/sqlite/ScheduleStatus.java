/*
 * Holds the start and end sides of a schedule status, each with a status code, a date, a time, a
 * percent and a last-updated stamp in seconds since 2000, and turns them into labels, icon
 * resources and texts for display. Setters refresh the matching updated stamp; a status change
 * also stamps the date, and status 9 stamps the time as well. A shared object is reached through
 * getInstance, and the reset methods zero one side, including its stamp.
 */
package app.sqlite;

import app.util.NetworkUtility;
import app.util.TimeUtility;
import app.util.Utility;
import app.context.FlexApplication;
import com.galdavik.txflexapp.R;

public final class ScheduleStatus {

	public int startTime;

	public int endTime;

	public long startDate;

	public long endDate;

	public long startUpdatedAt;

	public long endUpdatedAt;

	public int startStatus;

	public int endStatus;

	public byte startPercent;

	public byte endPercent;

	/**
	 * Because both stamps are set here, the updated-text getters return a time rather than an
	 * empty string right after construction.
	 */
	public ScheduleStatus() {

		this.startTime = 0;
		this.endTime = 0;
		this.startDate = 0;
		this.endDate = 0;
		this.startUpdatedAt = 0;
		this.endUpdatedAt = 0;
		this.startStatus = 0;
		this.endStatus = 0;
		this.startPercent = 0;
		this.endPercent = 0;

		touchStartUpdated();
		touchEndUpdated();
	}

	public static ScheduleStatus instance = null;

	/**
	 * Created on the first call and then shared by every caller; the field is public, so it can
	 * also be replaced directly.
	 */
	public static ScheduleStatus getInstance() {

		if (instance == null) {
			instance = new ScheduleStatus();
		}

		return instance;
	}

	/**
	 * Always refreshes startUpdatedAt, even when the status is unchanged. A new status sets
	 * startDate from timestampForStatus, so codes 1 to 11 stamp the current time and any other
	 * code clears it to 0; code 9 also stamps startTime.
	 */
	public void setStartStatus(int status) {
		
		touchStartUpdated();
		
		if (status != this.startStatus) {

			this.startStatus = status;

			long updateTime = timestampForStatus(this.startStatus);

			setStartDate(updateTime);

			switch (this.startStatus) {
				case 9:
					setStartTime(timestampForStatus(this.startStatus));
					break;
			}
		}
		
	}

	public void setEndDate(long date) {
		this.endDate = date;
	}
	
	public void setStartDate(long date) {
		this.startDate = date;
	}

	/**
	 * Times below Integer.MAX_VALUE are stored as int; Integer.MAX_VALUE and above become -1,
	 * which the label and text getters treat like 0. Example: 2147483647 is not less than the
	 * limit, so endTime becomes -1.
	 */
	public void setEndTime(long time) {

		touchEndUpdated();

		if (Integer.MAX_VALUE > time) {
			this.endTime = (int)time;
		} else {
			this.endTime = -1;
		}

	}

	public void setStartTime(long time) {

		touchStartUpdated();

		if (Integer.MAX_VALUE > time) {
			this.startTime = (int)time;
		} else {
			this.startTime = -1;
		}
	}

	/**
	 * A time of -1 does not count as unset here; only 0, or having no connection, does.
	 */
	public final boolean isTimeUnset(final long time) {
		boolean result;
		// Without a network connection the time always counts as unset
		result = (!NetworkUtility.isNetworkConnected());
		result = (result) ? result : (0 == time);

		return result;
	}

	public boolean isEndTimeUnset() {
		return isTimeUnset(this.endTime);
	}

	public boolean isStartTimeUnset() {
		return isTimeUnset(this.startTime);
	}

	public void touchEndUpdated() {
		this.endUpdatedAt = TimeUtility.getSecondsSince2000();
	}

	public void touchStartUpdated() {
		this.startUpdatedAt = TimeUtility.getSecondsSince2000();
	}

	/**
	 * Codes 1 through 11 map to the current seconds since 2000; everything else, 0 included, maps
	 * to 0.
	 */
	public final long timestampForStatus(int status) {

		switch (status) {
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
			return TimeUtility.getSecondsSince2000();
		default:
			return 0;
		}

	}

	/**
	 * Unlike the constructor, this also zeroes endUpdatedAt, so getEndUpdatedText returns an empty
	 * string until the next setter call.
	 */
	public void resetEnd() {
		endTime = 0;
		endDate = 0;
		endUpdatedAt = 0;
		endStatus = 0;
		endPercent = 0;
	}

	public void resetStart() {
		startTime = 0;
		startDate = 0;
		startUpdatedAt = 0;
		startStatus = 0;
		startPercent = 0;
	}

	/**
	 * Checks whether the status is tracked. Statuses 1, 2, 4 and 10 are not tracked,
	 * and no status is tracked while the network is not connected.
	 *
	 */
	public final boolean isTrackedStatus(final int status) {
		if (!NetworkUtility.isNetworkConnected()) {
			return false;
		}
		// A code outside 1 to 11, such as 0, still counts as tracked while connected.
		return (status != 1 &&
				status != 2 &&
				status != 4 &&
				status != 10);
	}

	public boolean isEndTrackable() {
		return isTrackedStatus(this.endStatus);
	}

	public boolean isStartTrackable() {
		return isTrackedStatus(this.startStatus);
	}

	public byte getEndPercent() {return endPercent;}
	public byte getStartPercent() {return startPercent;}

	public String getEndDateLabel() {
		String result;

			if (endTime == 0 || endTime == -1) {
				result = FlexApplication.getAppContext().getString(R.string.schedule_no_date);
			} else {
				String format = "EEE, dd/MM";
				result = Utility.formatTimestamp((long) endTime, format);
			}
		return result;
	}

	public String getStartDateLabel() {
		String result;

		if (startTime == 0 || startTime == -1) {
			result = FlexApplication.getAppContext().getString(R.string.schedule_no_date);
		} else {
			String format = "EEE, dd/MM";
			result = Utility.formatTimestamp((long) startTime, format);
		}
		return result;
	}

	/**
	 * Codes outside 1 to 11 return 0 instead of a drawable.
	 */
	public final int getStatusIconRes(int status) {

		switch (status) {
			case 1:
			case 2:
				return R.drawable.schedule_status_planned;
			case 3:
			case 5:
			case 7:
			case 8:
			case 11:
				return R.drawable.schedule_status_waiting;
			case 4:
			case 6:
			case 9:
				return R.drawable.schedule_status_done;
			case 10:
				return R.drawable.schedule_status_cancelled;
			default:
				return 0;
		}

	}

	public int getEndIconRes() {
		return getStatusIconRes(this.endStatus);
	}
	public int getStartIconRes() {
		return getStatusIconRes(this.startStatus);
	}

	/**
	 * Only code 4 shows the given percent, and only when small is false; codes 6 and 9 show a
	 * fixed 100% in the long form. Example: code 4, percent 42 and small false give the status 4
	 * text followed by ", 42%".
	 */
	public final String describeStatus(int status, final boolean small, byte percent) {

		String description;

		switch (status) {
			case 1:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_1);
				break;
			case 2:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_2);
				break;
			case 3:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_3);
				break;
			case 4:
				if (small) {
					description = FlexApplication.getAppContext().getString(R.string.schedule_status_4);
				} else {
					description = FlexApplication.getAppContext().getString(R.string.schedule_status_4) + ", " + ((int)percent) + "%";
				}
				break;
			case 5:
			case 7:
			case 8:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_5);
				break;
			case 6:
			case 9:
				if (small) {
					description = FlexApplication.getAppContext().getString(R.string.schedule_status_6);
				} else {
					description = FlexApplication.getAppContext().getString(R.string.schedule_status_6) + ", " + "100%";
				}
				break;
			case 10:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_10);
				break;
			case 11:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_11);
				break;
			default:
				description = FlexApplication.getAppContext().getString(R.string.schedule_status_unknown);
				break;
		}
		
		return description;
	}

	/**
	 * small is unboxed on the call, so a null Boolean throws NullPointerException.
	 */
	public String getEndStatusText(Boolean small) {
		return describeStatus(endStatus, small, getEndPercent());
	}

	public String getStartStatusText(Boolean small) {
		return describeStatus(startStatus, small, getStartPercent());
	}

	/**
	 * A date of 0, left by a status outside 1 to 11 or by resetEnd, gives an empty string.
	 */
	public String getEndDateText() {
		String result = "";
		if (this.endDate != 0) {
			result = TimeUtility.formatHourMinute(this.endDate);
		}
		return result;
	}

	public String getStartDateText() {
		String result = "";
		if (this.startDate != 0) {
			result = TimeUtility.formatHourMinute(this.startDate);
		}
		return result;
	}

	public String getEndTimeText() {
		String result = "";

			if (endTime != 0 && endTime != -1) {
				String format = "HH:mm";
				result = Utility.formatTimestamp((long) endTime, format);
			}
		return result;
	}

	public String getStartTimeText() {
		String result = "";

		if (startTime != 0 && startTime != -1) {
			String format = "HH:mm";
			result = Utility.formatTimestamp((long) startTime, format);
		}
		return result;
	}

	public String getEndUpdatedText() {
		String result = "";
		if (this.endUpdatedAt != 0) {

			String format = "HH:mm";

			result = Utility.formatTimestamp(this.endUpdatedAt, format);
		}
		return result;
	}

	public String getStartUpdatedText() {
		String result = "";
		if (this.startUpdatedAt != 0) {

			String format = "HH:mm";

			result = Utility.formatTimestamp(this.startUpdatedAt, format);
		}
		return result;
	}

	/**
	 * The Byte is unboxed, so null throws NullPointerException before the stamp is refreshed.
	 */
	public void setEndPercent(Byte percent) {
		this.endPercent = percent;
		touchEndUpdated();
	}

	public void setStartPercent(Byte percent) {
		this.startPercent = percent;
		touchStartUpdated();
	}

	/**
	 * Mirrors setStartStatus for the end side.
	 */
	public void setEndStatus(int status) {

		touchEndUpdated();

		if (status != this.endStatus) {

			this.endStatus = status;

			long updateTime = timestampForStatus(this.endStatus);

			setEndDate(updateTime);

			switch (this.endStatus) {
			case 9:
				setEndTime(timestampForStatus(this.endStatus));
				break;
			}
		}
		


	}

}
