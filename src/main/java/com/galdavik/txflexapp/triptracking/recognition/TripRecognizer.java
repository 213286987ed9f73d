/*
 * Starts and stops Google activity recognition and exposes the transitions between detected
 * activities. Updates are requested with a PendingIntent from ActivityRecognitionReceiver, and
 * DetectedActivityProcessor turns them into transition events. getActivityEvents starts
 * recognition and returns the processor's stream. stopRecognition removes the updates and resets
 * the processor. Both operations catch and log their errors, so callers never see an exception
 * from them.
 */
package com.galdavik.txflexapp.triptracking.recognition;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.control.PermissionChecker;
import io.reactivex.Observable;
import tracking.DetectedActivityProcessor;

/**
 * Requests Google activity recognition updates (delivered to ActivityRecognitionReceiver) and
 * offers the resulting activity transitions to the trip tracking.
 */
public class TripRecognizer {

    public static final String TAG = "TripRecognizer";

    /**
     * How often activity recognition reports the current activity.
     */
    public static final long DETECTION_INTERVAL_MS = 10000L;

    /**
     * Public final fields, so the client and the permission checker are fixed for the life of the
     * instance.
     */
    public final ActivityRecognitionClient client;
    public final PermissionChecker permissions;

    public TripRecognizer(ActivityRecognitionClient client, PermissionChecker permissions) {
        this.client = client;
        this.permissions = permissions;
    }

    /**
     * Starts the recognition and returns the activity transitions it detects.
     */
    public Observable<ActivityTransitionEvent> getActivityEvents() {
        // Recognition is requested before the stream is returned. When the permission is missing,
        // the stream is still returned but has nothing to deliver.
        startRecognition();
        // The stream comes from the static processor, so all callers share the same transitions.
        return DetectedActivityProcessor.getTransitions();
    }

    /**
     * The lint warning is suppressed because the permission check is done by hand just below.
     */
    @SuppressLint("MissingPermission")
    public final void startRecognition() {
        // From Android 10 on activity recognition is a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !permissions.isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "startRecognition() skipped, permission not granted");
            return;
        }
        try {
            // Failures that happen later arrive through the failure listener. The catch below
            // handles only exceptions thrown by the call itself.
            client.requestActivityUpdates(DETECTION_INTERVAL_MS, ActivityRecognitionReceiver.getPendingIntent())
                    .addOnFailureListener(e -> LogUtility.logException(TAG, LogType.TRIP_TRACKING, "requestActivityUpdates() failed", e));
        } catch (Exception e) {
            LogUtility.logException(TAG, LogType.TRIP_TRACKING, "startRecognition() failed", e);
        }
    }

    @SuppressLint("MissingPermission")
    public void stopRecognition() {
        try {
            // Uses the same PendingIntent as the request, so the removal matches the registration.
            client.removeActivityUpdates(ActivityRecognitionReceiver.getPendingIntent());
        } catch (Exception e) {
            LogUtility.logException(TAG, LogType.TRIP_TRACKING, "stopRecognition() failed", e);
        }
        // Runs even when the removal failed, so the processor state is always cleared on stop.
        DetectedActivityProcessor.reset();
    }

    /**
     * A change of the most probable activity, from previous to current.
     */
    public static class ActivityTransitionEvent {
        /**
         * Both fields are final and set only by the constructor.
         */
        public final DetectedActivity previous;
        public final DetectedActivity current;

        public ActivityTransitionEvent(DetectedActivity previous, DetectedActivity current) {
            this.previous = previous;
            this.current = current;
        }

        @Override
        public String toString() {
            return "ActivityTransitionEvent{" + previous + " -> " + current + '}';
        }
    }
}
