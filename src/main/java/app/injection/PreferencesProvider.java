package app.injection;

import Na.d_2;
import Na.e_2;
import app.comm.PictureSender;

/**
 * Provides a PictureSender, not preferences; each get builds a new PictureAdapter through the
 * module.
 */
public final class PreferencesProvider implements e_2 {
    public final ServiceModule module;

    public PreferencesProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static PreferencesProvider create(ServiceModule serviceModule) {
        return new PreferencesProvider(serviceModule);
    }

    public static PictureSender providePreferences(ServiceModule serviceModule) {
        // The adapter the module returns is passed through d_2.e before it is returned.
        return d_2.e(serviceModule.newPreferences());
    }

    @Override
    public PictureSender get() {
        return providePreferences(this.module);
    }
}
