/*
 * Holds the Application and AppConfig passed in at construction and builds shared Gson and OkHttp
 * clients. createGson sets an exclusion strategy and a MessageWrapper serializer, then hands the
 * builder to the abstract configureGson so each subclass adds its own adapters. Both HTTP client
 * builders use the same DNS from NetworkUtility, the same timeouts and an AuthInterceptor; the
 * logging variant also appends a LoggingInterceptor.
 */
package app.injection;

import android.app.Application;

import app.connection.AuthInterceptor;
import app.util.NetworkUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdavik.txflexapp.core.pojo.MessageWrapper;
import com.galdavik.txflexapp.core.pojo.MessageWrapperSerializer;
import com.galdavik.txflexapp.logging.LoggingInterceptor;
import config.AppConfig;
import okhttp3.OkHttpClient;
import serialization.SerializationExclusionStrategy;

import java.util.concurrent.TimeUnit;

public abstract class BaseAppModule {

    public final AppConfig config;
    public final Application application;

    public BaseAppModule(Application application, AppConfig config) {
        this.application = application;
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }

    public Application getApplication() {
        return application;
    }

    public Gson createGson() {
        GsonBuilder builder = new GsonBuilder()
                .setExclusionStrategies(new SerializationExclusionStrategy())
                .registerTypeAdapter(MessageWrapper.class, new MessageWrapperSerializer());
        // Runs after the base settings, so subclass registrations are added to a builder that
        // already has the exclusion strategy and MessageWrapper serializer.
        configureGson(builder);
        return builder.create();
    }

    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .dns(NetworkUtility.getHttpClient());

        applyTimeouts(clientBuilder);
        clientBuilder.addInterceptor(new AuthInterceptor());
        return clientBuilder.build();
    }

    public OkHttpClient createLoggingHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .dns(NetworkUtility.getHttpClient());

        applyTimeouts(clientBuilder);
        clientBuilder.addInterceptor(new AuthInterceptor());
        // OkHttp runs application interceptors in the order added, so the logger sees each request
        // after AuthInterceptor has handled it.
        clientBuilder.addInterceptor(new LoggingInterceptor());
        return clientBuilder.build();
    }

    /**
     * Sets connect, read and write timeouts to 30 seconds each; declared final, so subclasses
     * cannot change these limits for either client.
     */
    public final void applyTimeouts(OkHttpClient.Builder clientBuilder) {
        long timeout = 30L;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(timeout, timeUnit);
        clientBuilder.readTimeout(timeout, timeUnit);
        clientBuilder.writeTimeout(timeout, timeUnit);
    }

    // Lets subclasses register additional type adapters before the Gson instance is built.
    public abstract void configureGson(GsonBuilder builder);

    /**
     * Returns the same Application as getApplication.
     */
    public Application getHost() {
        return application;
    }

}
