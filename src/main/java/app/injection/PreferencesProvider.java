package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.PictureSender;

/**
 * Provides a PictureSender, not preferences; each get builds a new PictureAdapter through the
 * module.
 */
public final class PreferencesProvider implements Factory {
    public final ServiceModule module;

    public PreferencesProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static PreferencesProvider create(ServiceModule serviceModule) {
        return new PreferencesProvider(serviceModule);
    }

    public static PictureSender providePreferences(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newPreferences());
    }

    @Override
    public PictureSender get() {
        return providePreferences(this.module);
    }
}
