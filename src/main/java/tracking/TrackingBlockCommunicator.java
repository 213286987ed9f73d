/*
 * Turns location events into stored trips and into location messages for sync, and derives a
 * driving state from them. start() removes data older than five days, restores the latest trip
 * from within the confirmation window and that trip's last location, and then registers on the
 * EventBus; stop() undoes all of this. Each usable location runs through processLocation, then
 * insertLocation (update the trip when driving, store the location), then sendLocationToSync.
 * sendLocationToSync throttles by the activity-dependent interval and keeps a CountDownTimer that
 * re-sends lastKnownLoc when no new location arrives. The state below is read and changed from the
 * EventBus handlers and from RxJava callbacks that switch back to the main thread.
 */
package tracking;

import activity.DrivingState;
import activity.DrivingStateHistory;

import app.context.FlexApplication;
import app.core.EmptyObserver;
import app.core.ResultObserver;
import app.dispatch.model.Wrapper;
import app.tracking.ActivityType;
import app.tracking.DaoHelper;
import app.tracking.LocationRecord;
import app.tracking.TripRecord;
import app.util.SharedPreferencesUtility;
import app.util.BatteryUtils;
import app.util.LocationUtils;
import app.util.SpeedUtils;

import config.flags.FeedbackStore;

import events.GpsAvailabilityChangedEvent;
import events.GpsConfigChangedEvent;
import events.LocationAddedEvent;
import events.LocationBroadcastEvent;
import events.LocationSavedEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.Subscribe;

import android.os.CountDownTimer;

import com.galdavik.txflexapp.FlexStandaloneApp;
import com.galdavik.txflexapp.core.config.IGpsConfigController;
import com.galdavik.txflexapp.triptracking.views.activities.GpsOffActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.login.models.pojo.events.LogoutEvent;
import com.galdavik.txflexapp.triptracking.TrackingConfiguration;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TrackingBlockCommunicator {

	/**
	 * Holds the start() subscription so stop() can cancel it; stop() swaps in a new instance
	 * because a disposed CompositeDisposable disposes anything added to it later.
	 */
	public io.reactivex.disposables.CompositeDisposable disposables;

	public DaoHelper tripRepository;

	public TripTrackingService locationService;

	public CloudMessenger locationCache;

	public TrackingConfigProvider configProvider;

	public IGpsConfigController gpsConfigController;

	/**
	 * Only the first entry is read, by getDrivingStateHistory for canSuppressActivity.
	 */
	public FeedbackStore activityHistory;

	/**
	 * Started again after every post; onFinish re-sends lastKnownLoc, and onTick may trigger
	 * calibration while standing still.
	 */
	public CountDownTimer postLocTimer; //Timer for alive-message if no new location are saved

	/**
	 * 5 km/h in the unit returned by loc.getSpeed(); it keeps drive-state posts from contradicting
	 * the measured speed in processLocation.
	 */
	public static final float speedThreshold = SpeedUtils.kmhToMs(5.0f);

	//region private fields
	public ActivityType currentActivity = ActivityType.STILL;
	public boolean loggedIn;
	/**
	 * Open trip, or null; restored in start(), replaced when an activity change starts from STILL,
	 * and refreshed by updateTripIfDriving.
	 */
	public TripRecord currentTrip;
	/**
	 * Baseline for trip energy and time: set at trip start (or the first location) and not moved
	 * forward on each location.
	 */
	public LocationRecord previousLoc;
	public LocationRecord lastKnownLoc;
	/**
	 * Wall-clock ms of the last LocationAddedEvent post; 0 makes the next send always pass the
	 * interval check.
	 */
	public long lastWrittenLocationTime;
	/**
	 * Lets each new timer ignore its first onTick, which CountDownTimer fires right when started.
	 */
	public boolean timerTickDone;

	//endregion private fields

	public TrackingBlockCommunicator() {
		// Fills the injected fields; every other method depends on them.
		FlexApplication.getInstance().getAppComponent().inject(this);
		disposables = new io.reactivex.disposables.CompositeDisposable();
	}

	public void start() {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "TripTrackingService - starting");

		// Reset DrivingState at first before starting
		SharedPreferencesUtility.setCurrentDriveState("UNKNOWN");

		//get values from config
		final TrackingConfiguration config = configProvider.getConfiguration();
		// Copies the driving send interval into the shared configuration that getLocationInterval
		// and the timer read.
		long interval = gpsConfigController.getSendIntervalWhileDrivingInMilliSeconds();
		config.setLocationsUpdateDuringDrivingTime(interval);

		long confirmationDifferenz = config.getTimerTripConfirmationDuration();
		// Trips newer than now minus the confirmation duration are resumed; with a duration of
		// 600000 ms, a trip from the last 10 minutes is continued.
		final long confirmationTime = System.currentTimeMillis() - confirmationDifferenz;

		// 432000000 ms = 5 × 24 × 3600 × 1000.
		final long cutoffTime = System.currentTimeMillis() - 432000000L; // 5 days

		// The placeholder from defaultIfEmpty keeps the chain going when no trip exists; later
		// steps check it with isValid(). State is changed on the main thread and the location
		// lookup runs on io.
		tripRepository.deleteOldExpiredData(cutoffTime)
				.andThen(tripRepository.getLatestTripNotOlderThan(confirmationTime))
				.defaultIfEmpty(new TripRecord())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.flatMap(latestTrip -> applyLatestTrip(confirmationTime, latestTrip))
				.observeOn(io.reactivex.schedulers.Schedulers.io()) //continue on a background thread
				.flatMap(this::getLocationOfTrip)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.doOnComplete(this::onStartFinished)
				.subscribe(new ResultObserver<LocationRecord>() {
					@Override
					public void onNext(LocationRecord locationExt) {
						// Only a stored location becomes the energy and time baseline.
						if (locationExt != null && locationExt.isPersisted()) {
							previousLoc = locationExt;
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "start() failed", e);
						try {
							// Called on failure as well, so the EventBus registration happens even
							// when restoring fails.
							onStartFinished();
						} catch (Exception ex) {
							LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "onStartFinished() failed", ex);
						}
					}

					@Override
					public void onSubscribe(io.reactivex.disposables.Disposable d) {
						disposables.add(d);
					}
				});
	}

	/**
	 * Sets currentTrip only for a valid trip and passes the trip on unchanged.
	 */
	public final ObservableSource<TripRecord> applyLatestTrip(long confirmationTime, TripRecord trip) throws Exception {
		if (trip.isValid()) {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "getLatestTripNotOlderThan(), timeStamp=" + confirmationTime + ", trip=" + trip);
			currentTrip = trip;
		} else {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "getLatestTripNotOlderThan(), NO trip found");
		}
		return Observable.just(trip);
	}

	/**
	 * An invalid trip gets an empty LocationRecord, which onNext in start() ignores unless it
	 * reports persisted.
	 */
	public final ObservableSource<LocationRecord> getLocationOfTrip(TripRecord trip) throws Exception {

		if (!trip.isValid()) {
			return Observable.just(new LocationRecord());
		}
		return tripRepository.getLatestLocationOfTrip(trip.getId());
	}

	public final void onStartFinished() throws Exception {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "doFinally(), initialization of TBC finished, subscribing to EventBus, waiting for Login and the other events");

		// The isRegistered check avoids registering twice, which EventBus rejects. Registering
		// also delivers any sticky LoginEvent or LogoutEvent to the handlers below.
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
	}

	/**
	 * Stops updates, cancels start() work, leaves the EventBus and the cache, stops the timer and
	 * clears tracking state. A later start() then begins from STILL with no trip.
	 */
	public void stop() {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "stopping all, started");

		locationService.stopLocationUpdates();

		disposables.dispose();
		disposables = new io.reactivex.disposables.CompositeDisposable();

		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}

		locationCache.unsubscribe();

		if (postLocTimer != null) {
			postLocTimer.cancel();
			postLocTimer = null;
		}

		currentTrip = null;
		previousLoc = null;
		lastKnownLoc = null;
		lastWrittenLocationTime = 0L;
		currentActivity = ActivityType.STILL;
	}

	public final void updateLocationUpdates() {
		// Updates run only when the user is logged in and system location is on; in every other
		// case they are stopped.
		if (loggedIn && LocationUtils.isLocationEnabled()) {
			locationService.startLocationUpdates();
		} else {
			locationService.stopLocationUpdates();
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGPSAvailabilityChanged(GpsAvailabilityChangedEvent event) {
		updateLocationUpdates();
		// Location switched off while logged in: the screen on top opens the GPS-off block, which
		// closes itself when location returns.
		android.app.Activity current = FlexApplication.getInstance().getCurrentActivity();
		// The instanceof check stops a second GPS-off screen from opening on top of one already
		// shown.
		if (loggedIn && !event.isAvailable() && current != null && !(current instanceof GpsOffActivity)) {
			GpsOffActivity.launchForResult(current);
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onGPSConfigChanged(GpsConfigChangedEvent event) {
		// Keeps the shared configuration's driving interval in step with the controller after a
		// change.
		configProvider.getConfiguration().setLocationsUpdateDuringDrivingTime(gpsConfigController.getSendIntervalWhileDrivingInMilliSeconds());
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onLocationProcessed(final LocationBroadcastEvent event) {
		final LocationRecord loc = event.getLocation();

		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onLocProcessed(), started, locExt=" + loc);

		// A location with valid accuracy is processed as it is. Otherwise the latest stored
		// location is processed again, with its activity taken from the incoming location.
		if (loc != null && !loc.isAccuracyInvalid()) {
			processLocation(loc);
		} else {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onLocProcessed(), locExt == null");

			tripRepository.getLatestLocation()
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new ResultObserver<LocationRecord>() {
						@Override
						public void onNext(final LocationRecord locationExt) {
							if (locationExt != null) {
								LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onLocProcessed(), onNext(), locExt=" + locationExt);

								ActivityType activityType = ActivityType.STILL;

								// Mapping: incoming ROLLING gives ROLLING. Incoming STOPPING gives
								// ROLLING while currently ROLLING, STOPPING while STOPPING or
								// DRIVING, and STILL otherwise. DRIVING, STILL or a null location
								// gives STILL.
								if (loc != null) {
									switch (loc.getActivity()) {
										case ROLLING:
											activityType = ActivityType.ROLLING;
											break;
										case STOPPING:
											switch (currentActivity) {
												case ROLLING:
													activityType = ActivityType.ROLLING;
													break;
												case STOPPING:
												case DRIVING:
													activityType = ActivityType.STOPPING;
													break;
												case STILL:
												default:
													//do nothing no correction after stop
													break;
											}
											break;
										case DRIVING:
										case STILL:
											break;
									}
								}

								LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "EXTLOG, onLocProcessed(): current activity = " + currentActivity + ", locationExt.setActivity: " + activityType);
								locationExt.setActivity(activityType);

								processLocation(locationExt);

							} else {
								LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onLocProcessed(), onNext(), locExt from DB == null");
							}
						}

						@Override
						public void onError(Throwable e) {
							LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "onLocProcessed() failed", e);
						}
					});
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onUserLoggedIn(LoginEvent event) {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onUserLoggedIn()");

		// Watches the system location switch while logged in, feeding onGPSAvailabilityChanged.
		GpsStateReceiver.register(FlexStandaloneApp.getAppContext2());

		loggedIn = true;

		io.reactivex.Completable deleteCompletable;

		// A new user starts with no stored trips and no open trip; resetCurrentTrip runs only
		// after the delete completes.
		if (event.isNewUser()) {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onUserLoggedIn(), a new user");

			deleteCompletable = tripRepository.deleteAllTrips().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.andThen(io.reactivex.Completable.fromAction(this::resetCurrentTrip));
		} else {
			deleteCompletable = io.reactivex.Completable.complete();
		}

		deleteCompletable
				.andThen(io.reactivex.Completable.fromAction(this::resumeTracking))
				.subscribe(new EmptyObserver() {
					@Override
					public void onError(Throwable e) {
						LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "onUserLoggedIn() - deleteAllTripsAndLocations() failed.", e);
					}
				});
	}

	/**
	 * Also drops the energy baseline, so the next trip gets a new one.
	 */
	public final void resetCurrentTrip() throws Exception {
		locationCache.unsubscribe();

		currentTrip = null;
		previousLoc = null;
	}

	public final void resumeTracking() throws Exception {
		locationCache.subscribe();

		// Zero lets the first location after login be sent at once.
		lastWrittenLocationTime = 0L;
		updateLocationUpdates();
	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onUserLoggedOut(LogoutEvent event) {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onUserLoggedOut()");

		// Cleared before updateLocationUpdates so that location updates are stopped.
		loggedIn = false;
		updateLocationUpdates();

		tripRepository.deleteAllTrips()
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new EmptyObserver() {
					@Override
					public void onError(Throwable e) {
						LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "onUserLoggedOut() - deleteAllTripsAndLocations() failed.", e);
					}
				});

		// Runs at once and does not wait for the asynchronous delete above.
		locationCache.unsubscribe();
	}

	public final void processLocation(final LocationRecord loc) {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "processLoc(), started, locExt=" + loc);

		// The first location seen becomes the baseline when none was restored.
		if (previousLoc == null) {
			previousLoc = loc;
		}

		final long time = loc.getTime();
		final String timeString = new SimpleDateFormat("MMM-dd HH:mm:ss").format(time);

		final ActivityType locationActivity = loc.getActivity();

		boolean actChanged = currentActivity != locationActivity;

		// Same activity with an open trip: store the location, with no trip or drive-state change.
		if (!actChanged && currentTrip != null) {
			insertLocation(loc);
		} else {
			if (currentTrip == null) {
				LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "ActivityType changed, currentTrip == null");
			}

			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "ActivityType changed from " + currentActivity + " to " + locationActivity);

			ActivityType oldActivity = currentActivity;

			// Leaving STILL, or having no trip while STILL, opens a new trip at this location's
			// time. The location is stored after the trip insert, whether the insert succeeds or
			// fails.
			if (oldActivity == ActivityType.STILL) {
				previousLoc = loc;
				currentTrip = new TripRecord();
				currentTrip.setStartTime(time);
				currentTrip.setEndTime(time);
				currentTrip.setStartTimeString(timeString);
				currentTrip.setEndTimeString(timeString);
				tripRepository.insertTrip(currentTrip)
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new EmptyObserver() {
							@Override
							public void onComplete() {
								LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "insertTrip() succeed! trip = " + currentTrip);
								insertLocation(loc);
							}

							@Override
							public void onError(Throwable e) {
								LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "insertTrip() failed, trip=" + currentTrip, e);

								insertLocation(loc);
							}
						});
			} else {
				// ROLLING right after STOPPING is stored, but the activity stays STOPPING and no
				// drive state is posted.
				if (locationActivity == ActivityType.ROLLING && oldActivity == ActivityType.STOPPING) {
					insertLocation(loc);
					return;
				}

				currentActivity = locationActivity;

				insertLocation(loc);
			}

			// Set before the asynchronous insert callbacks run, so updateTripIfDriving already
			// sees the new activity.
			currentActivity = locationActivity;

			// False here only when there was no open trip and the activity did not change.
			if (actChanged) {
				if (canSuppressActivity(loc)) {
					return;
				}

				DrivingState newDriveState = DriveStateConverter.fromActivityType(currentActivity);

				if (newDriveState == DrivingState.UNKNOWN) {
					LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "DriveState.UNKNOWN, not posting a DriveStateEvent change");
					return;
				}

				// A standstill is not posted while driving is confirmed or the speed is above the
				// threshold.
				if (newDriveState == DrivingState.STANDSTILL && (loc.isDrivingConfirmed() || loc.getSpeed() > speedThreshold)) {
					LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "DriveState.STANDSTILL, not posting a DriveStateEvent change, isDrivingConfirmed = " + loc.isDrivingConfirmed() + " - speed = " + loc.getSpeed());
					return;
				}

				// Driving is not posted while confirmed at or below the threshold; for example, at
				// 1.0 m/s confirmed, no DRIVING event is sent.
				if (newDriveState == DrivingState.DRIVING && loc.isDrivingConfirmed() && loc.getSpeed() <= speedThreshold) {
					LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "DriveState.DRIVING, not posting a DriveStateEvent change, isDrivingConfirmed = " + loc.isDrivingConfirmed() + " - speed = " + loc.getSpeed());
					return;
				}

				// Sticky, so subscribers that register later still receive the latest drive state.
				org.greenrobot.eventbus.EventBus.getDefault().postSticky(new Wrapper(newDriveState));
			}
		}
	}

	/**
	 * Only STILL locations can be suppressed: when a first history entry exists and its id is not
	 * 1. An empty or null history never suppresses.
	 */
	public final boolean canSuppressActivity(LocationRecord loc) {
		boolean automatic_trigger_still = false;

		if (ActivityType.STILL == loc.getActivity()) {
			DrivingStateHistory currentHistory = getDrivingStateHistory();

			// suppress STILL unless the current history entry has id 1
			automatic_trigger_still = currentHistory != null && 1 != currentHistory.getId();

			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "canSuppressActivity() = " + automatic_trigger_still + ", locExt ActivityType = " + loc.getActivity()
          	          + ", ActivityHistory-->CurrentActivity = "   +  (currentHistory != null ?  currentHistory.getId() + ":" + currentHistory.getName()  : "NULL"));
		}

		return automatic_trigger_still;
	}

	public final DrivingStateHistory getDrivingStateHistory() {
		List<DrivingStateHistory> activityHistories = activityHistory.getAllEntries();

		if (activityHistories != null && !activityHistories.isEmpty()) {
			return activityHistories.get(0);
		}

		return null;
	}

	public final void reschedulePostLocTimer(boolean reschedule) {
		// With reschedule the timer covers only the rest of the current wait. With an interval of
		// 60000 and the last write 20000 ms ago, it runs for 40000 ms.
		long currentLocationInterval = getLocationInterval();
		long interval;

		if (reschedule) {
			long diff = System.currentTimeMillis() - lastWrittenLocationTime;
			long leftInterval;

			// A diff of zero or less (clock moved back) or a diff at or past the interval falls
			// back to the full interval.
			if (diff > 0 && (leftInterval = currentLocationInterval - diff) > 0) {
				interval = leftInterval; //get left time from currently running TimeOut
			} else {
				interval = currentLocationInterval;
			}
		} else {
			interval = currentLocationInterval;
		}

		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "reschedPostLocTimer(), interval=" + interval);

		// Cancel existing timer
		if (postLocTimer != null) {
			postLocTimer.cancel();
		}

		timerTickDone = false;
		// While STILL the tick period is 90% of the interval, so one real tick comes at about 10%
		// before the end; otherwise the period equals the interval and only the skipped start tick
		// fires.
		postLocTimer = new CountDownTimer(interval, currentActivity == ActivityType.STILL ? (long) ((double) interval * 0.9) : interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!timerTickDone) {
					timerTickDone = true;
					return;
				}

				long stillInterval = configProvider.getConfiguration().getLocationsUpdateDuringStillTime();
				long drivingInterval = configProvider.getConfiguration().getLocationsUpdateDuringDrivingTime();
				long boundThresholdMs = stillInterval / 2L;

				if (millisUntilFinished < boundThresholdMs && millisUntilFinished > drivingInterval) {
					LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "PostLocTimer, onTick, interval=" + interval + ", tillFinish=" + millisUntilFinished + ", currAT=" + currentActivity);
				}

				// Example: still 300000, driving 30000. The tick at about 270000 ms leaves about
				// 30000 ms, which is below 150000, so calibration runs once before the alive
				// message.
				if (currentActivity == ActivityType.STILL
						&& interval > drivingInterval
						&& millisUntilFinished < boundThresholdMs) {
					//calibrate location while standing still
					locationService.calibrateLocation();
				}
			}

			@Override
			public void onFinish() {
				LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "postLocTimer onFinish(), lastKnownLoc=" + (lastKnownLoc == null ? "null" : lastKnownLoc));

				// Re-sends the last location as the alive message; sendLocationToSync then
				// restarts the timer.
				if (lastKnownLoc != null) {
					sendLocationToSync(lastKnownLoc);
				}
			}
		};

		postLocTimer.start();
	}

	public final void sendLocationToSync(LocationRecord loc) {
		// Inside the interval the newest location is only held and the timer is shortened to the
		// remaining wait. With a driving interval of 30000 and the last write 10000 ms ago, it
		// waits 20000 ms and onFinish sends it.
		if (lastKnownLoc != null) {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "sendLocToSync(), System.currTimeMS() - lastWritnLocTime =" + (System.currentTimeMillis() - lastWrittenLocationTime) + ", lastKnownLoc=" + lastKnownLoc);

			long lastLocationInterval = System.currentTimeMillis() - lastWrittenLocationTime;

			if (lastLocationInterval < getLocationInterval()) {
				lastKnownLoc = loc;
				reschedulePostLocTimer(true);
				return;
			}
		} else {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "sendLocToSync(), lastKnownLoc=null");
		}

		// With no earlier location, or the interval passed: stamp the send time, record it and
		// post at once with a full new interval.
		long currentTime = System.currentTimeMillis();
		loc.setSendTime(currentTime);
		lastKnownLoc = loc;
		lastWrittenLocationTime = currentTime;

		org.greenrobot.eventbus.EventBus.getDefault().post(new LocationAddedEvent(loc, true));

		reschedulePostLocTimer(false);
	}

	public final void insertLocation(final LocationRecord loc) {
		LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "insertLoc(), start locExt=" + loc);
		// Read once, so the trip's energy use and the stored location share the same battery
		// value.
		final int currentBatteryLevel = BatteryUtils.getBatteryLevel();
		// The location goes to the latest stored trip, not to currentTrip. Sync and
		// LocationSavedEvent follow only after both steps succeed.
		tripRepository.getLatestTrip()
				.flatMap(trip -> updateTripIfDriving(loc, currentBatteryLevel, trip))
				.flatMapCompletable(tripId -> insertLocationForTrip(loc, currentBatteryLevel, tripId))
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new EmptyObserver() {
					@Override
					public void onComplete() {
						LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "insertLoc() success, sendLocToSync(), locExt=" + loc);
						sendLocationToSync(loc);
						org.greenrobot.eventbus.EventBus.getDefault().post(new LocationSavedEvent(loc));
					}

					@Override
					public void onError(Throwable e) {
						LogUtility.logException("TrackingBlockCommunicator", LogType.TRIP_TRACKING, "insertLoc() failed, locExt=" + loc, e);
					}
				});
	}

	public final ObservableSource<Long> updateTripIfDriving(LocationRecord loc, int currentBatteryLevel, TripRecord trip) throws Exception {
		// Only DRIVING extends the trip's end time and distance; in other states the trip id is
		// passed through untouched.
		if (currentActivity == ActivityType.DRIVING) {
			final long time = loc.getTime();
			final String timeString = new SimpleDateFormat("MMM-dd HH:mm:ss").format(time);

			// Calculate used energy
			if (previousLoc != null) {
				// Measured from the trip-start location. Battery 80 at t=1000000 and 77 at
				// t=1600000 give usedEnergy 3 and usedTime 600000.
				final int usedEnergy = previousLoc.getBattery() - currentBatteryLevel;
				long usedTime = time - previousLoc.getTime();

				trip.setUsedTime(usedTime);
				trip.setUsedEnergy(usedEnergy);
			}

			trip.setEndTimeString(timeString);
			trip.setEndTime(time);
			trip.setDistance(loc.getDistance());
			currentTrip = trip;

			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "insertLoc(), updateTrip(), trip=" + trip);
			return tripRepository.updateTrip(trip).andThen(Observable.just(trip.getId()));
		} else {
			LogUtility.log("TrackingBlockCommunicator", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "insertLoc(), updateTrip() not needed (no driving), trip=" + trip);
			return Observable.just(trip.getId());
		}
	}

	public final io.reactivex.CompletableSource insertLocationForTrip(LocationRecord loc, int currentBatteryLevel, Long tripId) throws Exception {
		loc.setBattery(currentBatteryLevel);
		loc.setTripId(tripId);
		// Clears any id the location carried, such as one read back from storage in the
		// onLocationProcessed fallback, before inserting it.
		loc.setLocationId(0L);

		return tripRepository.insertLocation(loc);
	}

	/**
	 * Returns the location send interval for the current activity.
	 */
	public final long getLocationInterval() {
		// Read again on each call, so a configuration change takes effect at the next send or
		// timer.
		TrackingConfiguration config = configProvider.getConfiguration();
		return currentActivity == ActivityType.STILL
				? config.getLocationsUpdateDuringStillTime()
				: config.getLocationsUpdateDuringDrivingTime();
	}
}
