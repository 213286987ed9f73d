/*
 * Dagger factory that builds a new FormElementProcessingController on every get(), resolving its
 * PlanningSyncer and PictureController providers at that moment.
 */
package app.formelement;

import app.picture.PictureController;
import app.planning.PlanningSyncer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FormElementProcessingControllerFactory implements Factory<FormElementProcessingController> {
    public final Provider<PictureController> feedbackRepositoryProvider;
    public final Provider<PlanningSyncer> formRepositoryProvider;

    /**
     * PlanningSyncer comes before PictureController in the constructor, create and newInstance
     * alike.
     */
    public FormElementProcessingControllerFactory(Provider<PlanningSyncer> provider, Provider<PictureController> provider2) {
        this.formRepositoryProvider = provider;
        this.feedbackRepositoryProvider = provider2;
    }

    public static FormElementProcessingControllerFactory create(Provider<PlanningSyncer> provider, Provider<PictureController> provider2) {
        return new FormElementProcessingControllerFactory(provider, provider2);
    }

    /**
     * newInstance builds the controller directly from already resolved dependencies, without going
     * through providers.
     */
    public static FormElementProcessingController newInstance(PlanningSyncer planningSyncer, PictureController pictureController) {
        return new FormElementProcessingController(planningSyncer, pictureController);
    }

    @Override // javax.inject.Provider
    public FormElementProcessingController get() {
        return newInstance(this.formRepositoryProvider.get(), this.feedbackRepositoryProvider.get());
    }
}
