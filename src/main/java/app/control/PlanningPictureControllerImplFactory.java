/*
 * Dagger factory for PlanningPictureControllerImpl. get() resolves the PictureController and
 * PlanningSyncer providers on each call and passes them to newInstance, which calls the
 * constructor. The constructor then builds its own form-element processor from those two.
 */
package app.control;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.picture.PictureController;
import app.planning.PlanningSyncer;

public final class PlanningPictureControllerImplFactory implements Factory<PlanningPictureControllerImpl> {
    public final Provider<PictureController> sessionProvider;
    public final Provider<PlanningSyncer> pictureFactoryProvider;


    public PlanningPictureControllerImplFactory(Provider<PictureController> sessionProvider, Provider<PlanningSyncer> pictureFactoryProvider) {
        this.sessionProvider = sessionProvider;
        this.pictureFactoryProvider = pictureFactoryProvider;
    }

    @Override
    public PlanningPictureControllerImpl get() {
        // Each get() yields a new controller with its own processor.
        return newInstance(sessionProvider.get(), pictureFactoryProvider.get());
    }

    public static PlanningPictureControllerImplFactory create(Provider<PictureController> sessionProvider, Provider<PlanningSyncer> pictureFactoryProvider) {
        return new PlanningPictureControllerImplFactory(sessionProvider, pictureFactoryProvider);
    }

    public static PlanningPictureControllerImpl newInstance(PictureController session, PlanningSyncer pictureFactory) {
        return new PlanningPictureControllerImpl(session, pictureFactory);
    }
}
