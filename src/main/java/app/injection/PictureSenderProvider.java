/*
 * Builds a PictureSender from ServiceModule.newPictureSender, through get on an instance holding
 * the module or through the static providePictureSender. Both paths end in the same null check.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.PictureSender;

/**
 * Provides a PictureSender; each get builds a new PictureAdapter through the
 * module.
 */
public final class PictureSenderProvider implements Factory {
    public final ServiceModule module;

    public PictureSenderProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static PictureSenderProvider create(ServiceModule serviceModule) {
        return new PictureSenderProvider(serviceModule);
    }

    public static PictureSender providePictureSender(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newPictureSender());
    }

    @Override
    public PictureSender get() {
        // Nothing is stored between calls, so each get goes back to the module for a sender.
        return providePictureSender(this.module);
    }
}
