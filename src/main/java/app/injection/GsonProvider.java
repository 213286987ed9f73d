package app.injection;

import Na.d_2;
import Na.e_2;
import com.google.gson.Gson;

/**
 * Exposes the module's Gson through e_2; each get asks the module again.
 */
public final class GsonProvider implements e_2 {
    public final BaseAppModule component;

    public GsonProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static GsonProvider create(BaseAppModule baseAppModule) {
        return new GsonProvider(baseAppModule);
    }

    public static Gson provideGson(BaseAppModule baseAppModule) {
        // The Gson the module creates is passed through d_2.e before return.
        return d_2.e(baseAppModule.createGson());
    }

    @Override
    public Gson get() {
        return provideGson(this.component);
    }
}
