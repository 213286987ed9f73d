package app.planning;

import app.context.FlexApplication;
import app.database.InstructionSetDal;
import app.util.TimeUtility;

import com.galdavik.txflexapp.exceptions.ActionKeyNotFoundException;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Storage for timestamp of tasks that were started but have not finished
 */
public final class BusySelectionTimeStore {
	/**
	 * Tag passed to every LogUtility call in this store, so all its entries share one log tag.
	 */
	public static final String LOG_TAG = "N";
	public static BusySelectionTimeStore instance;

	public static final Object  lock = new Object();

	public SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());


	/**
	 * @return instance of the store
	 */
	public static BusySelectionTimeStore getInstance() {
		// Creation is guarded by the shared lock so two threads cannot both build an instance; the
		// read after the block relies on the assignment made inside it.
		synchronized (lock) {
			if (instance == null) {
				instance = new BusySelectionTimeStore();
			}
		}
		return instance;
	}

	/**
	 * Clear timestamp for a certain task
	 * @param planningId the planning id whose timestamp to clear
	 */
	public synchronized void clearTimeStamp(final long planningId) {
		String planningIdString = String.valueOf(planningId);
		// Each call reads the whole nested map from preferences, so the stored copy is the only
		// state; nothing is cached between calls.
		Map<String, Map<String, Long>> busySelectionMap = preferences.getNestedLongMap("BusySelectionTime");
		if (busySelectionMap != null && busySelectionMap.containsKey(planningIdString)) {
			busySelectionMap.remove(planningIdString);
			LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, " clearTimeStamp: for key - " + planningIdString);
		}
		// The map is written back even when nothing was removed, and also when the read returned
		// null.
		preferences.putNestedLongMap("BusySelectionTime", busySelectionMap);
		logTimeStampMap("clearTimeStamp");
	}

	/**
	 * Clear a certain timestamp of an activity
	 * @param planningId the planning id to which the activity belongs
	 * @param activityId the activityId of the timestamp to clear
	 */
	public synchronized void clearActivityTimeStamp(final long planningId, final long activityId) {
		String planningIdString = String.valueOf(planningId);
		String activityIdString = String.valueOf(activityId);
		Map<String, Map<String, Long>> busySelectionMap = preferences.getNestedLongMap("BusySelectionTime");
		if (busySelectionMap != null && busySelectionMap.containsKey(planningIdString)) {
			// Only the entry whose key equals the planning id is touched; other plannings keep
			// their activity entries.
			for (Map.Entry<String, Map<String, Long>> mapEntry : busySelectionMap.entrySet()) {
				// found for planningid
				if (mapEntry.getKey().equals(planningIdString)) {
					Iterator<Map.Entry<String, Long>> iter = mapEntry.getValue().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Long> entry = iter.next();
						if (entry.getKey().equals(activityIdString)){
							// Removal goes through the iterator so the inner map can be changed
							// while it is walked.
							iter.remove();
							LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, " clearTimeStampForPlanningIdActionId - planningId: " + planningIdString + " - activityId: " + activityIdString);
						}
					}
				}
			}
		} else {
			LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, " clearTimeStampForPlanningIdActionId nothing to clear - planningId: " + planningIdString + " - activityId: " + activityIdString);
		}

		// Written back whether or not an activity entry was found; an emptied inner map stays
		// under its planning key.
		preferences.putNestedLongMap("BusySelectionTime", busySelectionMap);
		logTimeStampMap("clearTimeStampForPlanningIdActionId");
	}

	/**
	 * Check if an activity already has a timestamp
	 * @param planningId the planningid to which the activity belongs
	 * @param activityId the id of the activity
	 * @return true if an entry was found for the timestamp
	 */
	public synchronized boolean containsTimeStamp(final long planningId, final long activityId) {
		String planningIdString = String.valueOf(planningId);
		String activityIdString = String.valueOf(activityId);
		Map<String, Map<String, Long>> busySelectionMap = preferences.getNestedLongMap("BusySelectionTime");
		boolean result = false;
		if (busySelectionMap != null){
			Map<String, Long> idMap = busySelectionMap.get(planningIdString);

			if (idMap != null) {
				logTimeStampMap("containsTimeStampForId");
				// True only when the planning has an inner map and it holds the activity key.
				return idMap.containsKey(activityIdString);
			}
		}
		logTimeStampMap("containsTimeStampForId");
		return result;
	}

	public long now() {
		return TimeUtility.getSecondsSince2000Synced();
	}

	public final long getTimeStampFromMap(final Map<String, Long> timeStampMap, final String key) {
		// Unboxing the returned Long throws NullPointerException when the key is absent, so
		// callers must know the key exists or accept that exception.
		return timeStampMap.get(String.valueOf(key));
	}

	/**
	 * Get the stored timestamp, throws an Exception if nothing is found
	 * @param planningId the planningid of the timestamp
	 * @param activityId the activityId of the timestamp
	 * @return the timestamp found
	 * @throws ActionKeyNotFoundException thrown if no timestamp was found
	 */
	public synchronized long getTimeStampForId(final long planningId, final long activityId) throws ActionKeyNotFoundException {
		Map<String, Map<String, Long>> busySelectionMap = preferences.getNestedLongMap("BusySelectionTime");
		// Zero means nothing was found, so a stored timestamp of zero or less is also reported as
		// missing.
		long timeStamp = 0;
		if (busySelectionMap != null) {
			/* Look for planningId */
			Map<String, Long> idMap = busySelectionMap.get(String.valueOf(planningId));
			if (idMap != null && idMap.get(String.valueOf(activityId)) != null) {
				timeStamp = getTimeStampFromMap(idMap, String.valueOf(activityId));
				LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " GetTimeStampForId, actionKey found using existing timestamp - "
						+ timeStamp
						+ ", for key - "
						+ planningId
						+ ", actionKey - " + activityId);
			}
		}
		// A missing planning map or activity key and a non-positive stored value end here with
		// ActionKeyNotFoundException.
		if (timeStamp <= 0) {
			throw new ActionKeyNotFoundException("Timestamp not found for planningId" + planningId);
		}
		logTimeStampMap("getTimeStampForId");
		return timeStamp;
	}

	public final void logTimeStampMap(final String method) {
		Map<String, Map<String, Long>> timeStampMap = preferences.getNestedLongMap("BusySelectionTime");
		// The map is dereferenced without a null check, so this assumes preferences returns a map
		// even when nothing was stored.
		Iterator<Map.Entry<String, Map<String, Long>>> entry = timeStampMap.entrySet().iterator();
		StringBuffer logboek = new StringBuffer();
		logboek.append("caller: ");
		logboek.append(method);
		logboek.append(" - ");
		while (entry.hasNext()) {
			Map.Entry<String, Map<String, Long>> item = entry.next();
			logboek.append(item.getKey() + " : " + item.getValue());
			if (entry.hasNext()) {
				logboek.append(" , ");
			}
		}
		LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, " Current TimeStamp Map - " + logboek);
	}

	/**
	 * Put a timestamp of a certain planning and activity
	 * @param planningId the planningid to which the activity timestamp belongs
	 * @param activityId the activityid to which the timestamp belongs
	 * @param timestamp the timestamp to store
	 */
	public synchronized void putTimeStamp(final long planningId, final long activityId, final long timestamp) {
		// Never overwrites: an existing timestamp for this activity is kept.
		putTimeStampForActionId(planningId, activityId, timestamp, false);
	}

	/**
	 * Put a timestamp to store
	 * @param planningId the planningid to which the activity timestamp belongs
	 * @param activityId the activityId to which the timestamp belongs
	 * @param timestamp the timestamp to store
	 * @param overwrite put the timestamp even if there is already a timestamp available
	 * @return true if the timestamp was applied
	 */
	public synchronized boolean putTimeStampForActionId(final long planningId, final long activityId, final long timestamp, boolean overwrite) {
		String activityIdString = String.valueOf(activityId);
		String registrationString = "";
		// A registration key is only derived when the planning id is non-zero and differs from the
		// activity id.
		if (planningId != 0 && planningId != activityId) {
			// getPriority takes an int, so only activity ids that fit in an int are looked up;
			// larger ids store no registration key.
			if (activityId <= Integer.MAX_VALUE && activityId >= Integer.MIN_VALUE) {
				long registrationNumber = InstructionSetDal.getInstance().getPriority((int) activityId);
				// A priority of zero adds no registration entry.
				if (0 != registrationNumber) {
					registrationString = String.valueOf(registrationNumber);
				}
			}
		}
		boolean result = false;
		Map<String, Map<String, Long>> busySelectionMap = preferences.getNestedLongMap("BusySelectionTime");
		if (busySelectionMap == null) {
			busySelectionMap = new HashMap<String, Map<String, Long>>();
		}
		Map<String, Long> timeStampIdMap = busySelectionMap.get(String.valueOf(planningId));
		if (timeStampIdMap == null) {
			timeStampIdMap = new HashMap<String, Long>();
		}
		if (overwrite) {
			if (timeStampIdMap.containsKey(activityIdString)) {
				LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " putTimeStampForActionId [ACTIVITY/REGISTRATION] -- REAL OVERWRITE !!!!");
			}
			timeStampIdMap.put(activityIdString, timestamp);
			// With overwrite the result is always true, even when it replaced an older value.
			result = true;
		} else {
			if (!timeStampIdMap.containsKey(activityIdString)) {
				timeStampIdMap.put(activityIdString, timestamp);
				result = true;
			}
		}
        // The registration key gets the same timestamp and the same overwrite rule as the activity
        // key, but its outcome does not affect the returned result.
        if (registrationString != "") {
            if (overwrite){
                if (timeStampIdMap.containsKey(registrationString)){
                    LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, " putTimeStampForActionId [REGISTRATION] -- REAL OVERWRITE !!!!");
                }
                timeStampIdMap.put(registrationString, timestamp);
            } else {
                if (!timeStampIdMap.containsKey(registrationString)) {
                    timeStampIdMap.put(registrationString, timestamp);
                }
            }
        }
        // The inner map is put back because it may have been newly created above.
        busySelectionMap.put(String.valueOf(planningId), timeStampIdMap);
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " putTimeStampForActionId, Put timestamp - "
                + timestamp
                + ", for actionId (registration/activity) - " + activityIdString
                + ", planningId - " + planningId);
        if (registrationString != "") {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " putTimeStampForActionId, Put timestamp - "
                    + timestamp
                    + ", for registration - " + registrationString
                    + ", planningId - " + planningId);
        }

		preferences.putNestedLongMap("BusySelectionTime", busySelectionMap);
		logTimeStampMap("putTimeStampForActionId");
		return result;
	}

	/**
	 * Put timestamp for registration id
	 * @param planningId planningid to witch the activity timestamp relates
	 * @param registrationId registrationid to which the timestamp relates
	 * @param timestamp the timestamp of the registration
	 * @param overwrite if true, overwrite the timestamp if an entry is already available
	 */
	public synchronized void putTimeStampForRegistrationId(final long planningId, final long registrationId,
	                                                       final long timestamp, boolean overwrite) {
		String registrationIdString = String.valueOf(registrationId);
		Map<String, Map<String, Long>> busySelectionMap = preferences.getNestedLongMap("BusySelectionTime");
		if (busySelectionMap == null) {
			busySelectionMap = new HashMap<String, Map<String, Long>>();
		}
		Map<String, Long> timeStampIdMap = busySelectionMap.get(String.valueOf(planningId));
		if (timeStampIdMap == null) {
			timeStampIdMap = new HashMap<String, Long>();
		}
		// Without overwrite the write is still done when no timestamp exists yet; only an existing
		// entry blocks it.
		if (!overwrite) {
			if (!timeStampIdMap.containsKey(registrationIdString)) {
				overwrite = true;
				LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " putTimeStampForRegistrationId [ACTIVITY/REGISTRATION] -- REAL OVERWRITE !!!!");
			}
		}
		if (overwrite) {
			timeStampIdMap.put(registrationIdString, timestamp);
			busySelectionMap.put(String.valueOf(planningId), timeStampIdMap);
			LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " putTimeStampForRegistrationId, Put timestamp - "
					+ timestamp
					+ ", for registrationId - " + registrationId
					+ ", planningId - " + planningId);
			// Preferences are only written when the timestamp was applied.
			preferences.putNestedLongMap("BusySelectionTime", busySelectionMap);
		} else {
			LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, " putTimeStampForRegistrationId, Put (did not go through as already a timestamp available for registrationId - "
					+ registrationId
					+   ", planningId - " + planningId
					+ " - desired timestamp: " + timestamp
					+ " - current timestamp: " + timeStampIdMap.get(registrationIdString));
		}
		logTimeStampMap("putTimeStampForRegistrationId");
	}

}
