/*
 * No-op base for RxJava observers. Errors are dropped unless a subclass overrides onError, and the
 * Disposable passed to onSubscribe is not kept.
 */
package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose callbacks are all empty, so a subclass overrides only the ones it needs.
 */
public abstract class ResultObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
