/*
 * Builds a PlanningScanDocumentController for Dagger from two providers. Each get() fetches both
 * dependencies and constructs a new controller, with no caching.
 */
package app.planning;

import dagger.internal.Factory;
import app.picture.PictureController;
import javax.inject.Provider;

public final class PlanningScanDocumentControllerFactory implements Factory<PlanningScanDocumentController> {
  public final Provider<PictureController> documentSessionManagerProvider;

  public final Provider<PlanningSyncer> formElementRepositoryProvider;

  public PlanningScanDocumentControllerFactory(Provider<PictureController> documentSessionManagerProvider, Provider<PlanningSyncer> formElementRepositoryProvider) {
    this.documentSessionManagerProvider = documentSessionManagerProvider;
    this.formElementRepositoryProvider = formElementRepositoryProvider;
  }

  public static PlanningScanDocumentControllerFactory create(Provider<PictureController> documentSessionManagerProvider, Provider<PlanningSyncer> formElementRepositoryProvider) {
    return new PlanningScanDocumentControllerFactory(documentSessionManagerProvider, formElementRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold resolved instances, bypassing the
   * providers.
   */
  public static PlanningScanDocumentController newInstance(PictureController documentSessionManager, PlanningSyncer formElementRepository) {
    return new PlanningScanDocumentController(documentSessionManager, formElementRepository);
  }

  @Override
  public PlanningScanDocumentController get() {
    // Both providers are asked on every call, in constructor order.
    return newInstance(documentSessionManagerProvider.get(), formElementRepositoryProvider.get());
  }
}
