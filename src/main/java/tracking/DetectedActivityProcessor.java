/*
 * Turns a stream of activity samples into change events. process compares the type of each sample
 * with the sample kept from the previous call; when they differ, it logs the change and pushes a
 * previous/current pair into a shared subject. All state is static and guarded by the class lock,
 * so reset and process never interleave.
 */
package tracking;

import com.google.android.gms.location.DetectedActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Receives the most probable activity that Google activity recognition reports (through
 * ActivityRecognitionReceiver) and emits a transition event whenever the activity type changes.
 */
public class DetectedActivityProcessor {

    /**
     * A PublishSubject replays nothing, so a subscriber only sees transitions pushed after it
     * subscribes.
     */
    private static final PublishSubject<TripRecognizer.ActivityTransitionEvent> transitions = PublishSubject.create();

    private static DetectedActivity lastActivity;

    public static synchronized void process(DetectedActivity activity) {
        if (activity == null) {
            return;
        }
        DetectedActivity previous = lastActivity;
        lastActivity = activity;
        // The first result and a repeated activity type are no transition.
        if (previous != null && previous.getType() != activity.getType()) {
            LogUtility.log("DetectedActivityProcessor", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING,
                    "activity transition " + previous + " -> " + activity);
            // onNext runs the subscribers synchronously on the calling thread while the class lock
            // is still held.
            transitions.onNext(new TripRecognizer.ActivityTransitionEvent(previous, activity));
        }
    }

    public static Observable<TripRecognizer.ActivityTransitionEvent> getTransitions() {
        return transitions;
    }

    /**
     * Forgets the last activity, so the next result after a restart is not taken as a transition.
     */
    public static synchronized void reset() {
        lastActivity = null;
    }
}
