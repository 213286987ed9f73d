/*
 * Holds the view only through a weak reference and gathers Rx subscriptions in one
 * CompositeDisposable that lasts while a view is attached. attachView stores the view, creates a
 * new composite if there is none or the old one was disposed, and then calls onViewAttached.
 * detachView disposes the composite, calls onViewDetached with the view it still holds, and then
 * drops the reference.
 */
package app.core;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V> implements ViewLifecycle<V> {

    private WeakReference<V> reference;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public io.reactivex.disposables.Disposable addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Before the first attach, or after a detach, the disposable is not tracked but is still
        // returned.
        if(disposables != null && !disposables.isDisposed()){
            disposables.add(disposable);
        }
        return disposable;
    }

    public V getView(){
        if(reference != null){
            return reference.get();
        }
        return null;
    }

    public boolean whenAttached(ViewAction<V> action){
        V view = getView();
        // Returns false and skips the action when no view was attached or the view has already
        // been garbage-collected.
        if(view != null){
            action.call(view);
            return true;
        }
        return false;
    }

    @Override
    public final void attachView(V view) {
        if(view != null) {
            this.reference = new WeakReference<>(view);
            if(disposables == null || disposables.isDisposed()) {
                disposables = new io.reactivex.disposables.CompositeDisposable();
            }
            onViewAttached(view);
        }
    }

    @Override
    public final void detachView() {
        if (isAttached()) {
            dispose();
            onViewDetached(reference.get());
            this.reference = null;
        }
    }

    public boolean isAttached() {
        return this.reference != null && reference.get() != null;
    }

    public void onViewAttached(V view) {}

    public void onViewDetached(V view) {}

    public final void dispose(){
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public interface ViewAction<V> {
        void call(V v);
    }
}
