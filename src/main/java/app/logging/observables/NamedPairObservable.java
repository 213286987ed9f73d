/*
 * Base for observables that emit a pair of a name and a long value. It carries that name and
 * requires subclasses to be able to complete their current subscriber on demand.
 */
package app.logging.observables;

import io.reactivex.Observable;

import android.util.Pair;

public abstract class NamedPairObservable extends Observable<Pair<String, Long>> {
    public final String name;

    public NamedPairObservable(String name) {
        this.name = name;
    }

    public abstract void completeEmitter();
}
