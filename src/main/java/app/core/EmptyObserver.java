/*
 * Gives no-op onSubscribe and onComplete, so subclasses only supply onError.
 */
package app.core;

public abstract class EmptyObserver implements io.reactivex.CompletableObserver {
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

    }

    @Override
    public void onComplete() {

    }
}
