/*
 * Dagger factory singleton for PreferencePictureSettings. Both get and newApplier build a new
 * instance on every call, so callers never share an applier and the factory holds no state.
 */
package app.flexconfig;

import dagger.internal.Factory;

/**
 * {@link Factory} for {@link PreferencePictureSettings}.
 */
public final class PictureSettingsApplierFactory implements Factory<PreferencePictureSettings> {
    /**
     * The nested holder defers creating the factory until getInstance is first called.
     */
    private static final class PictureSettingsApplierFactoryHolder{
        public static final PictureSettingsApplierFactory instance =
                new PictureSettingsApplierFactory();

        public static PictureSettingsApplierFactory getInstance(){
            return instance;
        }
    }

    private PictureSettingsApplierFactory(){ }

    public static PictureSettingsApplierFactory getInstance(){
        return PictureSettingsApplierFactoryHolder.getInstance();
    }

    public static PreferencePictureSettings newApplier(){
        return new PreferencePictureSettings();
    }

    @Override
    public PreferencePictureSettings get() {
        return newApplier();
    }
}
