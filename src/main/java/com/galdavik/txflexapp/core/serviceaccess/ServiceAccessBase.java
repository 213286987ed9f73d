/*
 * Owns a lazily built Retrofit client for one service interface T and one base URL. The
 * constructor keeps the OkHttp client, reads T from the subclass's generic superclass and calls
 * setUrl. On first use, api() builds Retrofit with a Gson converter and an RxJava2 call adapter,
 * then caches the proxy. setUrl disposes current subscriptions, starts a fresh CompositeDisposable
 * and drops the cached Retrofit and proxy, so the next api() call targets the new URL.
 */
package com.galdavik.txflexapp.core.serviceaccess;

import app.util.NetworkUtility;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.ParameterizedType;

import okhttp3.OkHttpClient;

public class ServiceAccessBase<T> implements Disposable {
    private OkHttpClient httpClient;
    private Retrofit retrofit;
    private T service;
    private final Class<T> type;
    private String endpoint;
    private boolean isBaseURLReachable;
    private volatile boolean isDisposed = false;

    protected final String logTag;
    protected CompositeDisposable disposables;

    //region Constructor
    public ServiceAccessBase(OkHttpClient httpClient, String endpoint) {
        this.logTag = getClass().getSimpleName();
        this.httpClient = httpClient;
        this.disposables = new CompositeDisposable();
        // Works only when a subclass extends this class with a concrete type argument, as
        // CloudConnectorServiceAccess does with CloudConnectorService. A direct instance has no
        // parameterized superclass, so the cast throws ClassCastException.
        this.type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        setUrl(endpoint);
    }

    //endregion

    //region Public methods

    private boolean checkBaseURLRechable() {
        isBaseURLReachable = NetworkUtility.isUrlReachable(endpoint);
        return isBaseURLReachable;
    }

    public T api() {
        // With a null or empty endpoint nothing is built, and the method returns null.
        if (service == null && endpoint != null && !endpoint.isEmpty()) {
            if (retrofit == null) {
                this.retrofit = new Retrofit.Builder()
                        .baseUrl(endpoint)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(this.httpClient)
                        .build();
            }
            service = retrofit.create(type);
        }
        return service;
    }

    @Override
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
        isDisposed = true;
    }

    public boolean isBaseURLReachable() {
        // Runs the reachability check again on every call and logs the result.
        isBaseURLReachable = checkBaseURLRechable();
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "IsBaseURLReachable - " + isBaseURLReachable);
        return isBaseURLReachable;
    }

    @Override
    public boolean isDisposed() {
        return isDisposed;
    }

    public void setUrl(String url) {
        // url must be non-null. Passing the same URL does nothing, so existing subscriptions and
        // the cached proxy are kept.
        if (url.equals(this.endpoint)) return;
        this.dispose();
        isDisposed = false;
        this.disposables = new CompositeDisposable();
        this.endpoint = url.isEmpty() || url.endsWith("/") ? url : url + "/";
        this.retrofit = null;
        this.service = null;
    }

    public String url() {
        return endpoint;
    }
    //endregion

}
