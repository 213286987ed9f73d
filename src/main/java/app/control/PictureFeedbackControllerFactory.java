/*
 * Dagger factory for PictureFeedbackController. get() takes the PictureController from its
 * provider straight away, but wraps the PictureSender provider in DoubleCheck.lazy. The sender is
 * therefore resolved on first use and cached for that controller. create and newInstance are the
 * static ways to build the factory and the controller.
 */
package app.control;

import app.comm.PictureSender;
import dagger.internal.Factory;
import dagger.Lazy;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import app.picture.PictureController;

public final class PictureFeedbackControllerFactory implements Factory<PictureFeedbackController> {
    public final Provider<PictureController> sessionProvider;
    public final Provider<PictureSender> uploadProvider;

    public PictureFeedbackControllerFactory(Provider<PictureController> sessionProvider, Provider<PictureSender> uploadProvider) {
        this.sessionProvider = sessionProvider;
        this.uploadProvider = uploadProvider;
    }

    @Override
    public PictureFeedbackController get() {
        // A new Lazy wrapper is made for each controller built.
        return newInstance(sessionProvider.get(), DoubleCheck.lazy(uploadProvider));
    }

    public static PictureFeedbackControllerFactory create(Provider<PictureController> sessionProvider, Provider<PictureSender> uploadProvider) {
        return new PictureFeedbackControllerFactory(sessionProvider, uploadProvider);
    }

    public static PictureFeedbackController newInstance(PictureController session, Lazy<PictureSender> uploadLazy) {
        return new PictureFeedbackController(session, uploadLazy);
    }
}
