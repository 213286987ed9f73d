package app.logging.observables;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

public class DelayedObservable {

    public Observable observable;

    /**
     * The interval ticks after every delay and each tick is replaced by the feature source, so the
     * feature is subscribed only after the delay, and again after each further delay.
     */
    public DelayedObservable(long delay, TimeUnit unit, NamedPairObservable feature) {
        // After the delay, switch to the given source
        observable = Observable.interval(delay, unit).
                flatMap(time -> toSource(feature, time)).
                subscribeOn(io.reactivex.schedulers.Schedulers.computation());
    }

    /**
     * The timer value is ignored; it only marks when the delay has passed.
     */
    public static ObservableSource toSource(NamedPairObservable feature, Long aLong) throws Exception {
        return feature;
    }

    public static DelayedObservable create(long delay, TimeUnit unit, NamedPairObservable feature) {
        return  new DelayedObservable(delay, unit, feature);
    }

    public void subscribe(Observer observer) {
        observable.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(observer);
    }
}
