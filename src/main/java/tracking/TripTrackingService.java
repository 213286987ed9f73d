/*
 * Turns raw fused-location fixes into a driving-trip state machine (STILL, ROLLING, STOPPING,
 * DRIVING) and publishes selected fixes as LocationRecords. Each fix from locationCallback goes
 * through processLocation, which drops jitter with isFluctuating, refines the speed with
 * estimateSpeed, updates the stop and speed counters, and then either queues the record in
 * pendingLocations or sends it through broadcastProcessedLocation. Three CountDownTimers, kept in
 * the timers map with a null entry meaning stopped, make the slower decisions: TRIP_CONFIRMATION
 * judges average velocity and the share of moving fixes, LOCATION_UNAVAILABLE ends a trip when
 * fixes stop arriving, and LOCATION_UPDATE_ON_STILL drops back to slow updates. Every counter and
 * flag changed here is copied into tripRecorder. startLocationUpdates begins the cycle and
 * stopLocationUpdates tears it down.
 */
package tracking;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.FusedLocationProviderClient;

import events.LocationAddedEvent;
import events.LocationBroadcastEvent;

import app.tracking.ActivityType;
import app.tracking.LocationRecord;
import app.util.LocationUtils;
import app.util.SpeedUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.triptracking.TrackingConfiguration;
import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the device location to detect, confirm and stop driving trips, and broadcasts the processed locations.
 */
public class TripTrackingService {

    public static final String TAG = "TripTrackingService";
    /**
     * Mirrors the state of this class: it receives every counter and flag change made here and,
     * through addLocation, every broadcast record.
     */
    public final TripRecorder tripRecorder;
    public final EventBus eventBus;
    public final TrackingConfiguration trackingConfig;
    /**
     * Persists the last broadcast time; it is read back in startLocationUpdates and written in
     * broadcastProcessedLocation.
     */
    public final TripTrackingSharedPrefs timeSource;
    public final FusedLocationProviderClient locationClient;
    public final TripRecognizer activityRecognizer;

    /**
     * Holds the activity-transition subscription made in startLocationUpdates; stopLocationUpdates
     * clears it.
     */
    public final CompositeDisposable disposables;

    /**
     * Locations received while the trip is not yet confirmed; the trip confirmation timer decides how they are
     * broadcast.
     */
    public List<LocationRecord> pendingLocations = new ArrayList<>();
    /**
     * Running sum in meters of the distanceTo increments between consecutive fixes passed to
     * estimateSpeed; clearOldTripCache resets it to zero.
     */
    public float totalDistance = 0;
    /**
     * Wall-clock milliseconds at which the current confirmation timer was created; onFinish turns
     * the elapsed time into whole seconds.
     */
    public long tripConfirmationStartTime = 0;
    /**
     * Snapshot of totalDistance taken when the confirmation timer starts, so that totalDistance
     * minus this value is the distance covered during confirmation.
     */
    public float tripConfStartDistance = 0;
    /**
     * Previous accepted fix; while it is null, estimateSpeed returns at once and processLocation
     * skips the jitter filter.
     */
    public Location lastLocation;
    public ActivityType activityType = ActivityType.STILL;
    /**
     * Time of the last broadcast record, taken from the record and not from the clock;
     * isLongTimeSinceLastWrite and the LOCATION_UPDATE_ON_STILL duration are computed from it.
     */
    public long lastWrittenLocTime = 0l;
    /**
     * Sliding window of recent fixes that isFluctuating compares each new fix against.
     */
    public ArrayList<Location> recentLocations = new ArrayList<>();

    /**
     * FAST requests updates at getLocationUpdatesMinTime, SLOW at getLocationTimeoutMillis.
     */
    public static enum LocationUpdateMode {
        FAST,
        SLOW
    }

    /**
     * Keys of the timers map; each type has at most one timer, because the start methods do
     * nothing while an entry is non-null.
     */
    public static enum TimerType {
        TRIP_CONFIRMATION,
        LOCATION_UNAVAILABLE,
        LOCATION_UPDATE_ON_STILL
    }

    /**
     * Fixes below getSpeedThatConsideredLikeStill since the last reset; together with
     * drivingNonStopsCount it gives the moving share used in trip confirmation.
     */
    public int drivingStopsCount;
    public int drivingNonStopsCount;
    /**
     * True between startTripTracking and stopTripTracking or stopLocationUpdates; the confirmation
     * timer can only start while it is set, and it selects which duration the unavailable timer
     * uses.
     */
    public boolean isTripTracking;
    /**
     * Set when trip confirmation passes or when a third fix at guarantee speed is counted; its
     * value is copied into each record through setMocked.
     */
    public boolean isDrivingConfirmed;
    /**
     * Counts fixes at or above the guarantee speed; setActivityType also raises it for DRIVING,
     * keeps it for STOPPING and zeroes it for other states.
     */
    public int drivingSpeedCount;
    /**
     * Counts slow fixes while ROLLING; the third one switches to STOPPING, and any setActivityType
     * call zeroes it.
     */
    public int rollingStopCount;


    /**
     * A stopped timer is stored as null instead of being removed, so isTimerRunning and the start
     * methods treat a missing key and a null value alike.
     */
    public final Map<TimerType, CountDownTimer> timers = new HashMap<>();

    /**
     * Only the last fix of each delivered batch is processed; the same callback instance is passed
     * to both requestLocationUpdates and removeLocationUpdates.
     */
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            processLocation(locationResult.getLastLocation());
        }
    };

    /**
     * The configuration is read once, so later changes in the provider are not seen; the recorder
     * starts with the initial STILL activity.
     */
    public TripTrackingService(TrackingConfigProvider configProvider, TripTrackingSharedPrefs timeSource,
                               FusedLocationProviderClient locationClient, TripRecognizer activityRecognizer) {
        this.timeSource = timeSource;
        trackingConfig = configProvider.getConfiguration();
        eventBus = EventBus.getDefault();
        tripRecorder = new TripRecorder(true);
        tripRecorder.setActivityType(activityType);

        this.locationClient = locationClient;
        this.activityRecognizer = activityRecognizer;
        disposables = new CompositeDisposable();
    }

    /**
     * Also zeroes the stop and non-stop counters, since cancelTimer does that for
     * TRIP_CONFIRMATION whether or not a timer runs.
     */
    public void cancelAllTimers() {
        for (TimerType timerType : TimerType.values()) {
            cancelTimer(timerType);
        }
    }

    /**
     * Cancelling TRIP_CONFIRMATION zeroes the stop counters even when no timer is stored; any
     * exception is logged and swallowed so callers continue.
     */
    public void cancelTimer(TimerType timerType) {
        try {
            if (timerType == TimerType.TRIP_CONFIRMATION) {
                drivingStopsCount = 0;
                drivingNonStopsCount = 0;
                tripRecorder.setDrivingStopsCount(0);
                tripRecorder.setDrivingNonStopsCount(drivingNonStopsCount);
            }
            // Only a stored timer has its recorder duration zeroed and is cancelled; a null entry
            // is left as it is.
            final CountDownTimer timer = timers.get(timerType);
            if (timer != null) {
                if (timerType == TimerType.LOCATION_UNAVAILABLE) {
                    tripRecorder.setLocationUnavailableDuration(0);
                } else if (timerType == TimerType.TRIP_CONFIRMATION) {
                    tripRecorder.setTripConfirmationDuration(0);
                } else if (timerType == TimerType.LOCATION_UPDATE_ON_STILL) {
                    tripRecorder.setLocationUpdateOnStillDuration(0);
                }
                timer.cancel();
                timers.put(timerType, null);
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "timer " + timerType + " stopped()");
            }
        } catch (Exception e) {
            LogUtility.logException(TAG, LogType.TRIP_TRACKING, "can't cancel " + timerType + " timer", e);
        }
    }

    /**
     * Resets only the per-trip counters, the distances and the confirmation flag, and copies them
     * to the recorder; activityType, lastLocation, pendingLocations and recentLocations stay as
     * they are.
     */
    public void clearOldTripCache() {
        drivingStopsCount = 0;
        drivingNonStopsCount = 0;
        totalDistance = 0;
        tripConfirmationStartTime = 0;
        tripConfStartDistance = 0;
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "clearOldTripCache isDrivingConfirmed = false;");
        isDrivingConfirmed = false;
        drivingSpeedCount = 0;
        rollingStopCount = 0;
        tripRecorder.setDrivingStopsCount(drivingStopsCount);
        tripRecorder.setDrivingNonStopsCount(drivingNonStopsCount);
        tripRecorder.setTripConfirmationStartTime(tripConfirmationStartTime);
        tripRecorder.setTripConfStartDistance(tripConfStartDistance);
        tripRecorder.setDrivingConfirmed(isDrivingConfirmed);
        tripRecorder.setRollingStopCount(rollingStopCount);
        tripRecorder.setDrivingSpeedCount(drivingSpeedCount);
    }

    /**
     * Has just two outcomes; with a guarantee speed of 10 m/s, 10.0 gives DRIVING and 9.9 gives
     * STILL. The result is the activity stored in each new LocationRecord.
     */
    public final ActivityType activityFromSpeed(float speed) {
        if (speed >= trackingConfig.getDrivingGuaranteeSpeed()) {
            return ActivityType.DRIVING;
        } else {
            return ActivityType.STILL;
        }
    }

    /**
     * Adds the step distance to totalDistance and may overwrite the speed of currentLocation by
     * mixing its reported speed with the displacement speed; in every case where lastLocation
     * exists, it ends by making currentLocation the new lastLocation.
     */
    public final void estimateSpeed(Location currentLocation) {
        if (lastLocation == null) {
            return;
        }

        // A fix without accuracy gets exactly the worst valid accuracy, so it equals, and does not
        // exceed, the bad-accuracy limit tested below.
        if (!currentLocation.hasAccuracy()) {
            currentLocation.setAccuracy(trackingConfig.getLocationsValidWorstAccuracy());
        }

        // The distance is added even when the time difference is zero or negative.
        float distIncrement = distanceBetween(lastLocation, currentLocation);
        totalDistance += distIncrement;
        tripRecorder.setTotalDistance(totalDistance);
        float locSpeed = currentLocation.hasSpeed() ? currentLocation.getSpeed() : 0;
        long timeDiffMS = currentLocation.getTime() - lastLocation.getTime();

        float badLocAccuracy = trackingConfig.getLocationsValidWorstAccuracy();

        // A fix with the same or an earlier timestamp keeps its reported speed and leaves the
        // recorder speed and velocity unchanged.
        if (timeDiffMS > 0) {
            // dxdt = displacement / time
            float dxdtSpeed = 1000 * distIncrement / timeDiffMS;
            tripRecorder.setVelocity(dxdtSpeed);
            final float goodLocAccuracy = trackingConfig.getLocationsValidAccuracy();

            // When fixes are spaced more than four fifths of the location timeout apart, the
            // result weighs displacement three to one; with a 25000 ms timeout the limit is 20000
            // ms, and a reported 8 m/s with a displacement of 12 m/s gives (8 + 36) / 4 = 11 m/s.
            if (dxdtSpeed > 0 && timeDiffMS > 4 * getLocationTimeoutMillis() / 5) {
                float highAccuracySpeed = (locSpeed * 1 + dxdtSpeed * 3) / 4;
                currentLocation.setSpeed(highAccuracySpeed);
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "acc4dxdt() 1st if");
            } else {
                // extra check for low-accuracy locations
                if ((activityType == ActivityType.STILL || activityType == ActivityType.STOPPING) &&
                    currentLocation.getAccuracy() > badLocAccuracy && dxdtSpeed > 0) {
                    // previous activity was still or stopping and the new location is low-accuracy:
                    // take the slower speed
                    currentLocation.setSpeed(Math.min(dxdtSpeed, locSpeed));
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "acc4dxdt() 2nd if");
                } else if (activityType != ActivityType.STILL || currentLocation.getAccuracy() <= badLocAccuracy) {
                    // The speed is corrected only for a fix worse than the good-accuracy limit, or
                    // for a zero reported speed that follows a good fix.
                    if (currentLocation.getAccuracy() > goodLocAccuracy ||
                        (locSpeed == 0 && lastLocation.getAccuracy() < goodLocAccuracy)) {
                        if (locSpeed == 0 && currentLocation.getAccuracy() < goodLocAccuracy) {
                            // current location is good and reports zero speed: keep it
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "acc4dxdt() 5th if");
                        } else if (locSpeed >= trackingConfig.getDrivingTriggerSpeed()) {
                            currentLocation.setSpeed(Math.max(locSpeed, dxdtSpeed));
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "acc4dxdt() 3rd if");
                        } else if (dxdtSpeed > 0) {
                            currentLocation.setSpeed(Math.min(locSpeed, dxdtSpeed));
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "acc4dxdt() 4th if");
                        }
                    }
                }
            }
            // Within this class the recorder speed is set only here; switchToStopping compares it
            // against the walking threshold.
            tripRecorder.setSpeed(currentLocation.getSpeed());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                    "acc4dxdt()" +
                    ", AT=" + activityType +
                    ", curLocTime=" + currentLocation.getTime() +
                    ", prevLocTime=" + lastLocation.getTime() +
                    ", timeDifMS=" + (currentLocation.getTime() - lastLocation.getTime()) +
                    ", distIncr=" + distIncrement +
                    ", dxdtSpeed=" + SpeedUtils.msToKmh(dxdtSpeed) + " kmh" +
                    ", result=" + SpeedUtils.msToKmh(currentLocation.getSpeed()) + " kmh"
            );
        }
        lastLocation = currentLocation;
    }

    /**
     * Does nothing while a LOCATION_UNAVAILABLE timer is stored, so callers use restartTimer to
     * replace it.
     */
    public final void startLocationUnavailableTimer(final long duration, final long tickIntervalMs) {
        final TimerType timerType = TimerType.LOCATION_UNAVAILABLE;
        CountDownTimer timer = timers.get(timerType);
        if (timer == null) {
            timer = new CountDownTimer(duration, tickIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Once more than a third of the duration has elapsed, each tick calls
                    // switchToStopping; with 60000 ms, ticks with less than 40000 ms remaining
                    // qualify, and switchToStopping acts only while its own conditions still hold.
                    final long ttf = duration * 2 / 3; // time to fallback
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                            String.format(
                                    "LOCATION_UNAVAILABLE, onTick(" +
                                    "millisUntilFinished: %d, duration: %d, ti: %d, ttf: %d)",
                                    millisUntilFinished, duration, tickIntervalMs, ttf
                            )
                    );
                    if (millisUntilFinished < ttf) {
                        switchToStopping();
                    }
                }
                @Override
                public void onFinish() {
                    LogLevel logLevel;
                    // The log level is raised when neither a trip nor its confirmation is in
                    // progress.
                    if (!isTripTracking && !isTimerRunning(TimerType.TRIP_CONFIRMATION)) {
                        logLevel = LogLevel.LOGLEVEL_INCREASED;
                    } else {
                        logLevel = LogLevel.LOGLEVEL_NORMAL;
                    }

                    LogUtility.log(TAG, logLevel,LogType.TRIP_TRACKING, "LOCATION_UNAVAILABLE onFinish() beginning");
                    tripRecorder.setLocationUnavailableDuration(0);
                    // The map entry is cleared before stopTripTracking, so its cancelTimer call
                    // finds no timer and does not cancel this one while it finishes.
                    timers.put(timerType, null);
                    // Since isTripTracking is false by then, the SLOW request inside
                    // stopTripTracking starts a fresh LOCATION_UNAVAILABLE timer with the regular
                    // update time whenever location is enabled.
                    stopTripTracking();
                    // if not still, or a long time passed since the last written location, broadcast an empty location
                    if (activityType != ActivityType.STILL || isLongTimeSinceLastWrite()) {
                        pendingLocations = new ArrayList<>();
                        LocationRecord emptyLocation = LocationRecord.createInvalid();
                        LogUtility.log("TRIP_CONFIRMATION", LogLevel.LOGLEVEL_NORMAL,
                                LogType.TRIP_TRACKING, "EXTLOG, createAndStartGPSUnavailableTimer: " +
                                "emptyLocation.setActivity(ActivityType.STILL)");
                        emptyLocation.setActivity(ActivityType.STILL);
                        emptyLocation.setTime(System.currentTimeMillis());
                        broadcastProcessedLocation(emptyLocation);
                    }
                    // The state ends as STILL and unconfirmed whether or not the empty record was
                    // sent.
                    setActivityType(ActivityType.STILL);
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                            "createAndStartGPSUnavailableTimer isDrivingConfirmed = false;");
                    isDrivingConfirmed = false;
                    tripRecorder.setDrivingConfirmed(isDrivingConfirmed);
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL,LogType.TRIP_TRACKING, "LOCATION_UNAVAILABLE onFinish() ended");
                }
            };
            tripRecorder.setLocationUnavailableDuration((int) duration);
            timers.put(timerType, timer);
            timers.get(timerType).start();
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, String.format(
                    "timer %s start(duration: %d ms, tick: %d ms)",
                    timerType, duration, tickIntervalMs
                )
            );
        }
    }

    /**
     * Does nothing while a LOCATION_UPDATE_ON_STILL timer is stored; its ticks only log, and only
     * its finish acts.
     */
    public final void startLocationUpdateOnStillTimer(final long duration, final long tickIntervalMs) {
        final TimerType timerType = TimerType.LOCATION_UPDATE_ON_STILL;
        CountDownTimer timer = timers.get(timerType);
        if (timer == null) {
            timer = new CountDownTimer(duration, tickIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This 90 percent mark decides only whether a tick writes an extra log line.
                    double triggerFallbackDuration = 0.9 * duration;
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                            String.format(
                                    "LOCATION_UPDATE_ON_STILL, onTick(" +
                                    "millisUntilFinished: %d, duration: %d, ti: %d)",
                                    millisUntilFinished, duration, tickIntervalMs
                            )
                    );
                    if (millisUntilFinished < triggerFallbackDuration) {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL,LogType.TRIP_TRACKING,
                                "LOCATION_UPDATE_ON_STILL onTick()");
                    }
                }
                @Override
                public void onFinish() {
                    LogLevel logLevel;
                    if (!isTripTracking && !isTimerRunning(TimerType.TRIP_CONFIRMATION)) {
                        logLevel = LogLevel.LOGLEVEL_INCREASED;
                    } else {
                        logLevel = LogLevel.LOGLEVEL_NORMAL;
                    }

                    LogUtility.log(TAG, logLevel, LogType.TRIP_TRACKING,
                            "LOCATION_UPDATE_ON_STILL onFinish() beginning");
                    tripRecorder.setLocationUpdateOnStillDuration(0);
                    // The timer is not re-armed here; the next broadcastProcessedLocation or
                    // startLocationUpdates restarts it, and the SLOW request also restarts the
                    // unavailable timer.
                    timers.put(timerType, null);
                    requestLocationUpdates(LocationUpdateMode.SLOW);
                    LogUtility.log(TAG, logLevel, LogType.TRIP_TRACKING, "LOCATION_UPDATE_ON_STILL onFinish() ended");
                }
            };
            tripRecorder.setLocationUpdateOnStillDuration((int) duration);
            timers.put(timerType, timer);
            timers.get(timerType).start();
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, String.format(
                    "timer %s start(duration: %d ms, tick: %d ms)",
                    timerType, duration, tickIntervalMs
                )
            );
        }
    }

    /**
     * The recorder duration is updated even when a timer already runs; the counters and the start
     * snapshots are reset only when a new timer is created.
     */
    public final void startTripConfirmationTimer(final long duration, final long tickIntervalMs) {
        final TimerType timerType = TimerType.TRIP_CONFIRMATION;
        tripRecorder.setTripConfirmationDuration((int) duration);

        if (timers.get(timerType) == null) {
            drivingStopsCount = drivingNonStopsCount = 0;
            tripConfirmationStartTime = System.currentTimeMillis();
            tripConfStartDistance = totalDistance;
            tripRecorder.setDrivingStopsCount(drivingStopsCount);
            tripRecorder.setDrivingNonStopsCount(drivingNonStopsCount);
            tripRecorder.setTripConfirmationStartTime(tripConfirmationStartTime);
            tripRecorder.setTripConfStartDistance(tripConfStartDistance);
            CountDownTimer timer = new CountDownTimer(duration, tickIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Both values count ticks, using integer division; with 90000 ms and 3000 ms
                    // ticks ttf is 10, so switchToStopping runs on ticks 9 to 11, near one third
                    // of the duration.
                    final long tP = (duration - millisUntilFinished) / tickIntervalMs; // time passed
                    final long ttf = duration / (3 * tickIntervalMs); // time to fallback
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                            String.format(
                                    "TRIP_CONFIRMATION, onTick(millisUntilFinished: %d, tP: %d, ttf: %d)",
                                    millisUntilFinished, tP, ttf
                            )
                    );
                    if (tP - 1 <= ttf && tP + 1 >= ttf) {
                        switchToStopping();
                    }
                }
                @Override
                public void onFinish() {
                    final LogLevel logLevel = LogLevel.LOGLEVEL_NORMAL;
                    final LogType logType = LogType.TRIP_TRACKING;
                    LogUtility.log(TAG, logLevel, logType, "TRIP_CONFIRMATION, onFinish() beginning");

                    // Share of moving fixes; 6 non-stops and 2 stops give 0.75, and no counted
                    // fixes give 0.
                    final int totalStopsCount = drivingStopsCount + drivingNonStopsCount;
                    final float drivingEventsPercentageBeforeShift =
                            totalStopsCount != 0 ? 1f * drivingNonStopsCount / totalStopsCount : 0f;

                    // Whole seconds since start; under one second the trip is dropped without a
                    // decision, which also avoids the division by zero below.
                    final long tripDurationSeconds = (System.currentTimeMillis() - tripConfirmationStartTime) / 1000;
                    if (tripDurationSeconds == 0) {
                        LogUtility.log("TRIP_CONFIRMATION", logLevel, logType, "onFinish(), tripDurationSeconds = 0");
                        tripRecorder.setTripConfirmationDuration(0);
                        // The entry is cleared first, so the cancelTimer call inside
                        // stopTripTracking does not cancel this finishing timer.
                        timers.put(timerType, null);
                        stopTripTracking();
                        pendingLocations = new ArrayList<>();
                        return;
                    }

                    // For example, a start distance of 1000 m, a total of 1600 m and 60 s give 10
                    // m/s.
                    float confirmationDistance = totalDistance - tripConfStartDistance;
                    float averageVelocity = confirmationDistance / tripDurationSeconds;

                    LogUtility.log("TRIP_CONFIRMATION", logLevel, logType,
                            "EXTLOG, onFinish(), totalTripDistanceMeters: " + totalDistance +
                            " - tripConfTimerStartDistance: " + tripConfStartDistance +
                            " - confirmationDistance: " + confirmationDistance +
                            " - confirmationDistanceDurationSeconds: " + tripDurationSeconds +
                            " - drivingStopsCount: " + drivingStopsCount +
                            " - drivingNonStopsCount: " + drivingNonStopsCount);
                    LogUtility.log("TRIP_CONFIRMATION", logLevel, logType,
                            "onFinish(), " +
                            "drivingStopsCount=" + drivingStopsCount +
                            ", drivingNonStopsCount=" + drivingNonStopsCount +
                            ", totalTripDistanceMeters=" + totalDistance +
                            ", confirmationDistance=" + confirmationDistance +
                            ", avgVelocity=" + SpeedUtils.msToKmh(averageVelocity) + " kmh" +
                            ", drivingSNSEvents%=" + drivingEventsPercentageBeforeShift +
                            ",confirmationDistanceDuration" + tripDurationSeconds
                    );
                    // The configured shift is added to the share, so with a shift of 0.1 a share
                    // of 0.75 becomes 0.85.
                    float drivingEventsPercentage = drivingEventsPercentageBeforeShift
                            + trackingConfig.getTripConfirmedGPSVsARBasedTripEventspercentageShift();
                    // Both tests must pass: the average velocity alone against its threshold, and
                    // the velocity times the shifted share against the second threshold, for
                    // example 10 m/s × 0.85 = 8.5.
                    boolean alwaysConfirm = (averageVelocity >= trackingConfig.getTripConfirmedAverageVelocity());
                    boolean isDriving = (averageVelocity * drivingEventsPercentage >=
                                         trackingConfig.getTripConfirmedAvgSpeedTimesDrivingEventsPercentage());

                    Log.i("TTT","drivingEventsPercentage=" + drivingEventsPercentage + ", " +
                            "trackingConfig.getTripConfirmedAverageVelocity()=" +
                            trackingConfig.getTripConfirmedAverageVelocity() + "," + " " +
                            "trackingConfig.getTripConfirmedAvgSpeedTimesDrivingEventsPercentage()=" +
                            trackingConfig.getTripConfirmedAvgSpeedTimesDrivingEventsPercentage() + ", " +
                            "averageVelocity=" + averageVelocity);
                    if (alwaysConfirm && isDriving) {
                        logAverageVelocity(averageVelocity, drivingEventsPercentage);
                        LogUtility.log(TAG, logLevel, logType, "createAndStartTripConfirmationTimer isDrivingConfirmed = true;");
                        isDrivingConfirmed = true;
                        tripRecorder.setDrivingConfirmed(isDrivingConfirmed);
                        setActivityType(ActivityType.DRIVING);
                        // After confirmation every queued record is relabelled DRIVING and marked
                        // with the now-true confirmation flag.
                        for (LocationRecord ld : pendingLocations) {
                            ld.setMocked(isDrivingConfirmed);
                            ld.setActivity(ActivityType.DRIVING);
                        }
                        if (!pendingLocations.isEmpty()) {
                            // Only records from the final confirmation window, counted back from
                            // the newest queued record, are sent, spaced by the regular update
                            // time.
                            long firstRequiredTime =
                                    pendingLocations.get(pendingLocations.size() - 1).getTime() -
                                    trackingConfig.getTimerTripConfirmationDuration();
                            broadcastSampledLocations(pendingLocations, firstRequiredTime,
                                    trackingConfig.getLocationsUpdateRegularTime());
                        } else {
                            // With nothing queued, an invalid record labelled DRIVING is still
                            // sent so that the state change is broadcast.
                            final LocationRecord lastLoc = LocationRecord.createInvalid();
                            lastLoc.setMocked(isDrivingConfirmed);
                            lastLoc.setActivity(ActivityType.DRIVING);
                            broadcastProcessedLocation(lastLoc);
                        }
                        tripRecorder.setTripConfirmationDuration(0);
                        timers.put(timerType, null);
                        // A confirmed trip drops to SLOW updates; since tracking is still on, the
                        // unavailable timer restarted by this request uses the GPS-unavailable
                        // duration.
                        requestLocationUpdates(LocationUpdateMode.SLOW);
                    } else {
                        // Captured before setActivityType below replaces the state with STILL.
                        boolean isDrivingBefore = activityType != ActivityType.STILL;
                        stopTripTracking();
                        LogUtility.log("TRIP_CONFIRMATION", logLevel, logType,
                                "createAndStartTripConfirmationTimer onFinish(), trip is not confirmed to be driving, " +
                                "setCurrActivityType(ActivityType.STILL)");
                        setActivityType(ActivityType.STILL);
                        isDrivingConfirmed = false;
                        tripRecorder.setDrivingConfirmed(isDrivingConfirmed);
                        // The newest queued record is relabelled STILL and sent with its original
                        // receipt time.
                        if (!pendingLocations.isEmpty()) {
                            final LocationRecord lastLoc = pendingLocations.get(pendingLocations.size() - 1);
                            lastLoc.setMocked(isDrivingConfirmed);
                            LogUtility.log("TRIP_CONFIRMATION", logLevel, logType,
                                    "createAndStartTripConfirmationTimer onFinish(), trip is not confirmed to be driving, " +
                                    "lastLoc.setActivity(ActivityType.STILL");
                            lastLoc.setActivity(ActivityType.STILL);
                            broadcastProcessedLocation(lastLoc);
                        } else if (isDrivingBefore) {
                            final LocationRecord lastLoc = new LocationRecord();
                            lastLoc.setMocked(isDrivingConfirmed);
                            lastLoc.setTime(System.currentTimeMillis());
                            LogUtility.log("TRIP_CONFIRMATION", logLevel, logType,
                                    "createAndStartTripConfirmationTimer onFinish(), trip is not confirmed to be driving, " +
                                    "prev activity was moving, but no good locations received after that, " +
                                    "lastLoc.setActivity(ActivityType.STILL)");
                            lastLoc.setActivity(ActivityType.STILL);
                            broadcastProcessedLocation(lastLoc);
                        }
                        tripRecorder.setTripConfirmationDuration(0);
                        timers.put(timerType, null);
                    }
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "TRIP_CONFIRMATION, onFinish() ended");
                    // The queue is emptied after both outcomes, so records never carry over into
                    // the next confirmation.
                    pendingLocations = new ArrayList<>();
                }
            };
            // Storing the entry first makes isTimerRunning report it from here on; the FAST
            // request then restarts the unavailable timer.
            timers.put(timerType, timer);
            requestLocationUpdates(LocationUpdateMode.FAST);
            timers.get(timerType).start();
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                String.format("timer %s start(duration: %d ms, tick: %d ms)",
                              timerType, duration, tickIntervalMs
                )
            );
        }
    }

    /**
     * Straight-line distance in meters; 0 when either location is null.
     */
    public float distanceBetween(Location previousLocation, Location currentLocation) {
        float distIncrement = 0;
        if (previousLocation != null && currentLocation != null) {
            distIncrement = previousLocation.distanceTo(currentLocation);
        }
        return distIncrement;
    }

    /**
     * Regular update time minus warm-up time; for example 30000 − 5000 = 25000 ms. It serves as
     * the SLOW interval, the spacing limit in estimateSpeed and the overdue limit in
     * processLocation.
     */
    public final long getLocationTimeoutMillis() {
        return trackingConfig.getLocationsUpdateRegularTime() - trackingConfig.getLocationsUpdateWarmupTime();
    }

    /**
     * Starts trip tracking: listens to activity transitions and requests fast location updates.
     */
    public void startLocationUpdates() {
        tripRecorder.setTrackingEnabled(true);
        // Any activity transition, whatever its kind, leads to onActivityTransition on the main
        // thread.
        Disposable activityTransition = activityRecognizer.getActivityEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onActivityTransition(event));

        disposables.add(activityTransition);
        requestLocationUpdates(LocationUpdateMode.FAST);
        // Restored before the still timer restarts, because that timer's duration is computed from
        // this time.
        lastWrittenLocTime = timeSource.getLastWrittenLocationTime();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
            "initTripTrackingBlock restartTimer(TimerType.LOCATION_UPDATE_ON_STILL)");
        restartTimer(TimerType.LOCATION_UPDATE_ON_STILL);
    }

    /**
     * True when the time since the last broadcast exceeds the still time times the factor; with
     * 60000 ms and a factor of 2 it turns true after 120000 ms. After stopLocationUpdates zeroes
     * the stored time, it is true until a broadcast or a restore.
     */
    public final boolean isLongTimeSinceLastWrite() {
        final long currTime = System.currentTimeMillis();
        final long diff = currTime - lastWrittenLocTime;
        final boolean result = diff > trackingConfig.getLocationsUpdateDuringStillTime()
            * trackingConfig.getLocationsUpdateDuringStillFactor();

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                String.format("isALotTimePassedSinceLastWritLoc(), currTime=%d, lastWrittenLocTime=%d, diff=%d, result: %b",
                currTime, lastWrittenLocTime, diff, result)
        );
        return result;
    }

    /**
     * A fix is fluctuating when it lies within the displacement threshold of any stored fix; with
     * a 20 m threshold, a fix 15 m from one stored point returns true.
     */
    public final boolean isFluctuating(Location currLocation) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "isFluct()" +
                ",lSize=" + recentLocations.size() +
                (recentLocations.isEmpty() ? "" : (", t=" + recentLocations.get(0).getTime()))
        );

        // The first fix only seeds the window and never counts as fluctuating.
        if (recentLocations.isEmpty()) {
            recentLocations.add(currLocation);
            return false;
        }
        boolean fluctuating = false;
        final ArrayList<Location> recentLocationsTmp = new ArrayList<>();
        // With a full window, the oldest entry is left out of the rebuilt list and every entry is
        // checked; otherwise the scan stops at the first close fix.
        final boolean popOld = (recentLocations.size() >= trackingConfig.getDrivingDisplacementLocationsListSize());
        for (int i = 0; i < recentLocations.size(); i++) {
            final Location oldLoc = recentLocations.get(i);
            if (popOld && i > 0) {
                recentLocationsTmp.add(oldLoc);
            }
            if (!fluctuating) {
                final float distance = oldLoc.distanceTo(currLocation);
                if (distance <= trackingConfig.getDrivingDisplacementDistThreshold()) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                            String.format(
                                "isFluct(size: %d), found location [%d] %s at %.1fm that is closer than %.1f m - time: %d",
                                recentLocations.size(), i, oldLoc, distance,
                                trackingConfig.getDrivingDisplacementDistThreshold(),
                                oldLoc.getTime()
                            )
                    );
                    fluctuating = true;
                    if (!popOld) {
                        break;
                    }
                }
            }
        }

        // With a window that is not full, the rebuilt list is empty, so a fix far from all stored
        // points resets the window to that fix alone, while a close fix is appended to the kept
        // window.
        if (popOld || fluctuating == false) {
            recentLocations = recentLocationsTmp;
        }
        recentLocations.add(currLocation);
        return fluctuating;
    }

    /**
     * Depends on stopped timers being stored as null.
     */
    public final boolean isTimerRunning(TimerType timerType) {
        return timers.get(timerType) != null;
    }

    /**
     * Every transition event switches to FAST updates, which also restarts the unavailable timer.
     */
    public final void onActivityTransition(TripRecognizer.ActivityTransitionEvent event) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "detectedActivityTransition=" + event +
                ", switch to LocationUpdateMode.FAST");
        requestLocationUpdates(LocationUpdateMode.FAST);
    }

    /**
     * Main pipeline for each fix: filter, speed estimate, state transitions, counting, then either
     * an immediate broadcast or queueing. The order matters, because the timer and state checks
     * read the speed that estimateSpeed has written into loc.
     */
    public final void processLocation(Location loc) {
        // With fake GPS enabled, every fix re-registers FAST updates.
        if (trackingConfig.isFakeGpsEnabled()) {
            requestLocationUpdates(LocationUpdateMode.FAST);
        }

        // A null fix only re-requests FAST updates and leaves all state as it is.
        if (loc == null) {
            requestLocationUpdates(LocationUpdateMode.FAST);
            return;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "onLocRecvd(), loc : " + loc + ", isMockLocationSettingsON : " + loc.isFromMockProvider() );

        final long realNow = System.currentTimeMillis();

        // recognize type of location
        if (lastLocation != null) {
            final boolean fluct = isFluctuating(loc);

            // A jittering low-accuracy fix is dropped unless driving; it stays in recentLocations,
            // but it neither restarts the unavailable timer nor becomes lastLocation.
            if (fluct && activityType != ActivityType.DRIVING && loc.getAccuracy() > trackingConfig.getLocationsValidAccuracy()) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                        "isFluct() -> return" +
                        ", lSize=" + recentLocations.size()+
                        (recentLocations.isEmpty() ? "" : (", t=" + recentLocations.get(0).getTime())));
                LocationLogger.logLocation(loc, realNow, activityType);
                return;
            }
            estimateSpeed(loc);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "onLocRecvd() restartTimer(TimerType.LOCATION_UNAVAILABLE)");
        // Every accepted fix restarts LOCATION_UNAVAILABLE, so that timer finishes only after a
        // full duration without accepted fixes or update requests.
        restartTimer(TimerType.LOCATION_UNAVAILABLE);
        float speed = loc.getSpeed();

        tripRecorder.setLastSpeed(speed);
        // While ROLLING, the third slow fix switches to STOPPING; needToStopTriet marks a state
        // change that is broadcast at once below.
        boolean changeToRollingIfPossible = activityType == ActivityType.ROLLING &&
            speed < trackingConfig.getWalkingSpeedThreshold();
        boolean needToStopTriet = false;
        if (changeToRollingIfPossible) {
            rollingStopCount++;
            tripRecorder.setRollingStopCount(rollingStopCount);
            if (rollingStopCount >= 3) {
                setActivityType(ActivityType.STOPPING);
                needToStopTriet = true;
            }
        }

        // A slow fix after confirmation starts the confirmation timer, which startTimer allows
        // only while tracking and when none is running, and turns DRIVING into STOPPING.
        if (isDrivingConfirmed && speed < trackingConfig.getWalkingSpeedThreshold()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                    "onLocRecvd() startTimer(TimerType.TRIP_CONFIRMATION)");
            startTimer(TimerType.TRIP_CONFIRMATION);

            if (activityType == ActivityType.DRIVING) {
                setActivityType(ActivityType.STOPPING);
                needToStopTriet = true;
            }
        } else if (speed >= trackingConfig.getDrivingTriggerSpeed()) {
            startTripTracking();

            if (activityType == ActivityType.STILL) {
                setActivityType(ActivityType.ROLLING);
                needToStopTriet = true;
            }
        }

        // At the third fix at guarantee speed the state becomes DRIVING and confirmed;
        // setActivityType then adds one more, so the count reads 4 after that fix.
        if (speed >= trackingConfig.getDrivingGuaranteeSpeed()) {
            drivingSpeedCount++;
            tripRecorder.setDrivingSpeedCount(drivingSpeedCount);
            if (drivingSpeedCount >= 3) {
                if (activityType != ActivityType.DRIVING) {
                    needToStopTriet = true;
                }
                setActivityType(ActivityType.DRIVING);
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onLocRecvd() isDrivingConfirmed = true;");
                isDrivingConfirmed = true;
                tripRecorder.setDrivingConfirmed(isDrivingConfirmed);
            }
        }

        // Every accepted fix counts as either a stop or a non-stop, which gives the share used
        // when the confirmation timer finishes.
        if (speed < trackingConfig.getSpeedThatConsideredLikeStill()) {
            drivingStopsCount++;
            tripRecorder.setDrivingStopsCount(drivingStopsCount);
        } else {
            drivingNonStopsCount++;
            tripRecorder.setDrivingNonStopsCount(drivingNonStopsCount);
        }

        ActivityType currentActivity = activityFromSpeed(speed);

        // The record is stamped with the wall-clock receipt time instead of the fix time, and its
        // activity comes from speed alone until it is relabelled.
        final LocationRecord locationExt = new LocationRecord(
                realNow,
                loc.getLatitude(),
                loc.getLongitude(),
                speed,
                loc.getBearing(),
                loc.getAccuracy(),
                currentActivity,
                totalDistance
        );
        locationExt.setMocked(isDrivingConfirmed);

        // Every accepted fix is posted, whether it is broadcast, queued or discarded later.
        eventBus.post(new LocationAddedEvent(locationExt, false));

        final boolean isTimeToWrite = isLongTimeSinceLastWrite();

        // A state change or an overdue write sends the record now with the current state;
        // otherwise it waits in the queue for the confirmation timer or a later flush.
        if (needToStopTriet || isTimeToWrite) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                    "EXTLOG, onLocRecvd(), locationExt.setActivity: " + activityType);
            locationExt.setActivity(ActivityType.fromCode(activityType.getCode()));
            broadcastProcessedLocation(locationExt);
        } else {
            pendingLocations.add(locationExt);
        }

        // Confirmed driving with no confirmation timer running keeps the state DRIVING, sends the
        // newest queued record if the last write is older than timeout × factor (25000 × 2 = 50000
        // ms) or if the state just changed, and drops the rest of the queue.
        if (isDrivingConfirmed && !isTimerRunning(TimerType.TRIP_CONFIRMATION)) {
            final boolean wasNotDriving = activityType != ActivityType.DRIVING;
            setActivityType(ActivityType.DRIVING);

            final boolean isLongTimeSinceLastWrite =
                realNow - lastWrittenLocTime >= getLocationTimeoutMillis()
                    * trackingConfig.getLocationsUpdateDuringStillFactor();
            if (!pendingLocations.isEmpty() && (isLongTimeSinceLastWrite || wasNotDriving)) {
                final LocationRecord lastLoc = pendingLocations.get(pendingLocations.size() - 1);
                lastLoc.setMocked(isDrivingConfirmed);
                lastLoc.setActivity(ActivityType.DRIVING);
                broadcastProcessedLocation(lastLoc);
            }

            pendingLocations = new ArrayList<>();
        }

        // estimateSpeed has already set this for later fixes; this assignment is what sets it for
        // the first fix.
        lastLocation = loc;
        // Seeds the jitter window on the first fix, for which isFluctuating was not called.
        if (recentLocations.isEmpty()) {
            recentLocations.add(lastLocation);
        }

        LocationLogger.logLocation(loc, realNow, activityType);
    }

    /**
     * Always unregisters first, so switching modes re-registers the single callback, and with
     * location turned off no updates stay registered. A successful request also restarts the
     * unavailable countdown; on an exception, updates are removed again and the error is logged.
     */
    public void requestLocationUpdates(LocationUpdateMode locationUpdateMode) {
        unregisterLocationUpdates();

        try {
            if (LocationUtils.isLocationEnabled()) {
                long interval = (locationUpdateMode == LocationUpdateMode.FAST) ?
                        trackingConfig.getLocationUpdatesMinTime() : getLocationTimeoutMillis();

                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                    "reqLocUpd(" +
                    "locationUpdateMode: " + locationUpdateMode +
                    ", interval millis: " + interval +
                    ")"
                );

                requestLocationUpdatesWithInterval(interval);

                restartTimer(TimerType.LOCATION_UNAVAILABLE);
            } else {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                        "reqLocUpd() NOT invoked, reason: GPS turned off!");
            }
        } catch (Exception e) {
            unregisterLocationUpdates();
            LogUtility.logException(TAG, LogType.TRIP_TRACKING, "reqLocUpd() failed", e);
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestLocationUpdatesWithInterval(long interval) {
        LocationRequest req = new LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY, interval
        ).setGranularity(0).setWaitForAccurateLocation(true).setMinUpdateIntervalMillis(interval).build();

        locationClient.requestLocationUpdates(req,locationCallback, Looper.getMainLooper());
    }

    /**
     * Only re-requests FAST updates, which also restarts the unavailable timer.
     */
    public void calibrateLocation() {
        requestLocationUpdates(LocationUpdateMode.FAST);
    }

    /**
     * startTimer still applies its own guards, so restarting TRIP_CONFIRMATION while not tracking
     * leaves it stopped; cancelling it also zeroes the stop counters.
     */
    public final void restartTimer(TimerType timerType) {
        cancelTimer(timerType);
        startTimer(timerType);
    }

    /**
     * Every call zeroes rollingStopCount; DRIVING raises drivingSpeedCount, STOPPING keeps it and
     * every other state zeroes it.
     */
    public final void setActivityType(ActivityType activityType) {
        rollingStopCount = 0;

        if (activityType == ActivityType.DRIVING) {
            drivingSpeedCount++;
        } else if (activityType != ActivityType.STOPPING) {
            drivingSpeedCount = 0;
        }

        tripRecorder.setRollingStopCount(0);
        tripRecorder.setDrivingSpeedCount(drivingSpeedCount);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "setAT(): " + activityType);

        this.activityType = activityType;
        tripRecorder.setActivityType(activityType);
    }

    /**
     * Does nothing if the timer of that type is stored, and picks the duration and tick interval
     * from configuration.
     */
    public void startTimer(TimerType timerType) {
        final CountDownTimer timer = timers.get(timerType);
        if (timer == null) {
            switch (timerType) {
                case TRIP_CONFIRMATION:
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "startTimer "
                            + timerType + " " + isTripTracking);
                    if (isTripTracking) {
                        startTripConfirmationTimer(trackingConfig.getTimerTripConfirmationDuration(),
                                trackingConfig.getTimerTripConfirmationTickDuration());
                    }
                    break;

                case LOCATION_UNAVAILABLE:
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "startTimer "
                            + timerType + " " + isTripTracking);
                    // While tracking, the GPS-unavailable settings apply; otherwise the regular
                    // update time is used with ticks at half of it, for example 30000 ms with
                    // 15000 ms ticks.
                    if (isTripTracking) {
                        startLocationUnavailableTimer(trackingConfig.getTimerGPSUnavailableDuration(),
                            trackingConfig.getTimerGPSUnavailableTickDuration());
                    } else {
                        startLocationUnavailableTimer(trackingConfig.getLocationsUpdateRegularTime(),
                            trackingConfig.getLocationsUpdateRegularTime() / 2);
                    }
                    break;

                case LOCATION_UPDATE_ON_STILL:
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "startTimer " + timerType);
                    // The duration is whatever is left of the still time since the last write;
                    // 60000 ms with 45000 ms elapsed gives 15000 ms, and an overdue write gives
                    // 100 ms, so the timer finishes almost at once.
                    long timeSinceLastWrite = System.currentTimeMillis() - lastWrittenLocTime;
                    long duration = trackingConfig.getLocationsUpdateDuringStillTime() - timeSinceLastWrite;
                    if (duration <= 0) {
                        duration = 100;
                    }
                    startLocationUpdateOnStillTimer(duration,
                        trackingConfig.getLocationsUpdateDuringStillTime() / 2);
                    break;
            }
        }
    }

    public void startTripTracking() {
        // The flag is set before restartTimer, because startTimer starts the confirmation timer
        // only while tracking; the FAST request inside it then starts a new unavailable timer with
        // the GPS-unavailable duration.
        if (!isTripTracking) {
            tripRecorder.setTripTrackingActive(true);
            isTripTracking = true;
            clearOldTripCache();
            cancelTimer(TimerType.LOCATION_UNAVAILABLE);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "startTripTracking, !isTrackingGoingOn, restartTimer(TimerType.TRIP_CONFIRMATION)");
            restartTimer(TimerType.TRIP_CONFIRMATION);
        }
    }

    /**
     * Cancels both trip timers, clears the trip counters and switches to SLOW; activityType and
     * the queue are left for the caller to handle.
     */
    public void stopTripTracking() {
        tripRecorder.setTripTrackingActive(false);
        LogLevel logLevel;
        // The level is chosen before the flags change, so it reflects the state on entry.
        if (!isTripTracking && !isTimerRunning(TimerType.TRIP_CONFIRMATION)) {
            logLevel = LogLevel.LOGLEVEL_INCREASED;
        } else {
            logLevel = LogLevel.LOGLEVEL_NORMAL;
        }

        LogUtility.log(TAG, logLevel, LogType.TRIP_TRACKING, "stopTripTracking()");

        cancelTimer(TimerType.TRIP_CONFIRMATION);
        cancelTimer(TimerType.LOCATION_UNAVAILABLE);
        isTripTracking = false;
        clearOldTripCache();

        requestLocationUpdates(LocationUpdateMode.SLOW);
    }

    /**
     * Full teardown: updates, timers, recognition and subscriptions stop, and lastLocation and the
     * write time are cleared, so the next start treats its first fix as new and any write as
     * overdue.
     */
    public void stopLocationUpdates() {
        tripRecorder.setTrackingEnabled(false);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "stopTripTrackingBlock()");
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        unregisterLocationUpdates();
        cancelAllTimers();
        activityRecognizer.stopRecognition();

        disposables.clear();

        isTripTracking = false;
        lastLocation = null;
        clearOldTripCache();
        lastWrittenLocTime = 0;
    }

    /**
     * Acts only while tracking, in DRIVING or ROLLING, unconfirmed, and with the recorder speed
     * below walking speed; it then sends the newest queued record, or an invalid one, restamped to
     * now as STOPPING, and empties the queue.
     */
    public final void switchToStopping() {
        if (isTripTracking) {
            final ActivityType at = activityType;
            boolean justused = at == ActivityType.DRIVING || at == ActivityType.ROLLING;
            // The recorder speed is the value last stored by estimateSpeed.
            if (justused && isDrivingConfirmed == false && tripRecorder.getSpeed() < trackingConfig.getWalkingSpeedThreshold()) {
                LocationRecord resultLocation;
                if (pendingLocations.isEmpty()) {
                    resultLocation = LocationRecord.createInvalid();
                } else {
                    resultLocation = pendingLocations.get(pendingLocations.size() - 1);
                }

                resultLocation.setMocked(isDrivingConfirmed);
                pendingLocations = new ArrayList<>();
                final ActivityType newAt = ActivityType.STOPPING;
                resultLocation.setTime(System.currentTimeMillis());
                LogUtility.log("TRIP_CONFIRMATION", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                        "EXTLOG, switchToStoppingStateAndBroadcastIfReasonable, resultLocation.setActivity: " + newAt);
                resultLocation.setActivity(newAt);
                setActivityType(newAt);
                broadcastProcessedLocation(resultLocation);
            }
        }
    }

    public void unregisterLocationUpdates() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "unregLL()");
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Only logs, and re-checks the same two conditions that onFinish requires before calling it.
     */
    public final void logAverageVelocity(float averageVelocity, float drivingEventsPercentage) {
        if (averageVelocity >= trackingConfig.getTripConfirmedAverageVelocity() &&
            (averageVelocity * drivingEventsPercentage) >= 
            trackingConfig.getTripConfirmedAvgSpeedTimesDrivingEventsPercentage()) {

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "EXTLOG, LogStateChangeToDriving, conditions on isARWorkEstimatedAndARWorksFine are not met");

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                "EXTLOG, Average velocity: " + averageVelocity +
                " - trip confirmed average velocity: " + trackingConfig.getTripConfirmedAverageVelocity() +
                " - averageVelocity * drivingEventsPercentage: " + (averageVelocity * drivingEventsPercentage) +
                " - trip confirmed avg speed: " + trackingConfig.getTripConfirmedAvgSpeedTimesDrivingEventsPercentage()
            );
        }
    }

    /**
     * Sends the first and the last record of the window plus records at a fixed index step that
     * approximates one per sample interval.
     */
    public final void broadcastSampledLocations(List<LocationRecord> sourceLocations, long firstRequiredTime, long sampleInterval) {
        if (sourceLocations == null || sourceLocations.isEmpty()) {
            return;
        }

        // The copy allows records to be removed during the for-each loop, because a
        // CopyOnWriteArrayList iterates over a snapshot.
        List<LocationRecord> locations = new CopyOnWriteArrayList<>(sourceLocations);

        // remove old points
        for (LocationRecord lr : locations) {
            if (lr.getTime() < firstRequiredTime) {
                locations.remove(lr);
            }
        }

        if (locations.isEmpty()) {
            return;
        }

        long totalTime = locations.get(locations.size() - 1).getTime() - locations.get(0).getTime();

        // always include first and last location
        broadcastProcessedLocation(locations.get(0));
        // A window no longer than one interval sends only its first and last records.
        if (totalTime <= sampleInterval) {
            broadcastProcessedLocation(locations.get(locations.size() - 1));
            return;
        }

        // For example, a 120000 ms window with a 30000 ms interval gives 4 pieces; 20 records give
        // a step of 5, so indices 0, 5, 10 and 15 are sent and then the last, 19.
        long pieceCount = totalTime / sampleInterval;
        // step of at least one location, otherwise the loop below never ends
        long ni = Math.max(1L, locations.size() / pieceCount);
        long lastIndex = 0;
        if (totalTime != 0) {
            for (long i = ni; i < locations.size(); i += ni) {
                broadcastProcessedLocation(locations.get((int) i));
                lastIndex = i;
            }
        }
        // The last record is sent unless the loop already ended on it.
        if (lastIndex != locations.size() - 1) {
            broadcastProcessedLocation(locations.get(locations.size() - 1));
        }
    }

    /**
     * Every broadcast sets the write time from the record's own time, restarts the still timer,
     * persists the time, posts the event and adds the record to the recorder.
     */
    public final void broadcastProcessedLocation(LocationRecord loc) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
        "broadcastProcessedLocation(), restartTimer(TimerType.LOCATION_UPDATE_ON_STILL)" +
        ", Lat=" + loc.getLatitude() +
        ", Lon=" + loc.getLongitude()
        );

        lastWrittenLocTime = loc.getTime();
        restartTimer(TimerType.LOCATION_UPDATE_ON_STILL);

        // The last write time is stored so that startLocationUpdates can restore it.
        timeSource.setLastWrittenLocationTime(lastWrittenLocTime);
        eventBus.post(new LocationBroadcastEvent(loc));
        tripRecorder.addLocation(loc);
    }
}
