/*
 * Holds one shared ActivityResultBus whose post pushes each ActivityResultEvent (request code,
 * result code, data Intent) into an RxJava PublishSubject. Code that subscribes to eventSubject
 * receives only events posted after it subscribed, because a PublishSubject does not replay
 * earlier events.
 */
package app.util;

import android.content.Intent;

/**
 * Publishes activity results to a subject.
 */
public class ActivityResultBus {
    public static ActivityResultBus instance = new ActivityResultBus();
    public io.reactivex.subjects.PublishSubject<ActivityResultEvent> eventSubject = io.reactivex.subjects.PublishSubject.create();

    public static ActivityResultBus getInstance() {
        return instance;
    }

    public void post(ActivityResultEvent event) {
        eventSubject.onNext(event);
    }

    public static class ActivityResultEvent {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
