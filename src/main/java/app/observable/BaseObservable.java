/*
 * Base for observables that can turn themselves into a plain Observable. flattenWrapper replaces
 * an instance that is a TrackingServiceFactory with a BaseModuleAdapter over its source, and
 * toObservable wraps that result in a ProductListAdapter; AssemblyHooks sees each new object.
 */
package app.observable;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import db.BaseModuleAdapter;
import db.TrackingServiceFactory;
import db.ProductListAdapter;

import plugins.AssemblyHooks;

public abstract class BaseObservable<T> extends Observable<T> {

    public Observable<T> toObservable() {
        return AssemblyHooks.onObservableAssembly(new ProductListAdapter<>(flattenWrapper()));
    }

    public final BaseObservable<T> flattenWrapper() {
        return (BaseObservable<T>) (this instanceof TrackingServiceFactory
                ? AssemblyHooks.onConnectableAssembly(new BaseModuleAdapter<>(((TrackingServiceFactory) this).source()))
                : this);
    }

    public abstract void subscribeActual(Consumer<? super Disposable> onConnect);
}
