/*
 * Gives each subscriber one pair made of the observable's name and the current size of a packet
 * queue. It remembers the latest subscriber so that completeEmitter can finish it later.
 */
package app.logging.observables;

import io.reactivex.Observer;

import app.messaging.Packet;

import android.util.Pair;

import java.util.Queue;

public final class QueueSizeObservable extends NamedPairObservable {

    public Queue<Packet> queue;
    public Observer<? super Pair<String, Long>> emitter;

    public QueueSizeObservable(Queue<Packet> queue, String name) {
        super(name);
        this.queue = queue;
    }

    @Override
    public void subscribeActual(Observer<? super Pair<String, Long>> observer) {
        // Only the most recent observer is kept, so an earlier subscriber is no longer reached by
        // completeEmitter.
        emitter = observer;
        if(this.queue != null) {
            // The size is read once, at subscription: three queued packets emit (name, 3). No
            // onComplete is sent here.
            observer.onNext(new Pair<>(name, (long) queue.size()));
        }
        else {
            observer.onError(new IllegalArgumentException(String.format("Queue %s is null", name)));
            observer.onComplete();
        }
    }

    @Override
    public void completeEmitter() {
        // Does nothing if no one has subscribed yet.
        if (emitter != null) {
            emitter.onComplete();
        }
    }
}
