package app.logging.observables;

import Oa.o_2;
import Oa.r_2;
import Oa.s_2;

import java.util.concurrent.TimeUnit;

public class DelayedObservable {

    public o_2 observable;

    /**
     * The timer emits once after the delay and is then replaced by the feature source, so the
     * feature is subscribed only after the delay.
     */
    public DelayedObservable(long delay, TimeUnit unit, NamedPairObservable feature) {
        // After the delay, switch to the given source
        observable = o_2.O(delay, unit).
                A(time -> toSource(feature, time)).
                k0(nb.a_2.a());
    }

    /**
     * The timer value is ignored; it only marks when the delay has passed.
     */
    public static r_2 toSource(NamedPairObservable feature, Long aLong) throws Exception {
        return feature;
    }

    public static DelayedObservable create(long delay, TimeUnit unit, NamedPairObservable feature) {
        return  new DelayedObservable(delay, unit, feature);
    }

    public void subscribe(s_2 observer) {
        observable.T(nb.a_2.c()).a(observer);
    }
}
