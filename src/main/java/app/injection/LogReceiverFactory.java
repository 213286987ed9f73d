/*
 * Produces a CloudPushReceiver by handing a Gson to AppModule.provideLogReceiver. get pulls a new
 * Gson from the provider on each call, while the static method lets callers pass one directly.
 */
package app.injection;

import cloud.melvirex.CloudPushReceiver;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CloudPushReceiver, sourced from AppModule.provideLogReceiver.
 */
public final class LogReceiverFactory implements Factory<CloudPushReceiver> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;

    public LogReceiverFactory(AppModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static LogReceiverFactory create(AppModule module, Provider<Gson> gsonProvider) {
        return new LogReceiverFactory(module, gsonProvider);
    }

    /**
     * Static provision path; a null from provideLogReceiver fails in checkProvided.
     */
    public static CloudPushReceiver provideLogReceiver(AppModule module, Gson gson) {
        // A null from the module raises a NullPointerException whose message refers to a provides
        // method, so injection never receives null.
        return Preconditions.checkNotNullFromProvides(module.provideLogReceiver(gson));
    }

    @Override public CloudPushReceiver get() {
        return provideLogReceiver(module, gsonProvider.get());
    }

}
