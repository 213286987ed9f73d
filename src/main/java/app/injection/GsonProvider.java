package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.google.gson.Gson;

/**
 * Exposes the module's Gson through Factory; each get asks the module again.
 */
public final class GsonProvider implements Factory {
    public final BaseAppModule component;

    public GsonProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static GsonProvider create(BaseAppModule baseAppModule) {
        return new GsonProvider(baseAppModule);
    }

    public static Gson provideGson(BaseAppModule baseAppModule) {
        // The Gson the module creates is passed through Preconditions.checkNotNullFromProvides before return.
        return Preconditions.checkNotNullFromProvides(baseAppModule.createGson());
    }

    @Override
    public Gson get() {
        return provideGson(this.component);
    }
}
