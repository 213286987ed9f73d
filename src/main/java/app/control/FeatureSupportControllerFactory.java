/*
 * Dagger factory for FeatureSupportControllerImpl. It holds four providers: the instruction-set
 * API, the planning syncer, the picture controller and the document-type repository. get()
 * resolves all four on each call and hands them to newInstance, so each call builds a new
 * controller from whatever instances those providers return. create() and newInstance() let
 * callers build the factory or a controller directly.
 */
package app.control;

import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import app.planning.PlanningSyncer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureSupportControllerFactory implements Factory<FeatureSupportControllerImpl> {

  public final Provider<InstructionSetApi> instructionSetsProvider;
  public final Provider<PlanningSyncer> planningHelperProvider;
  public final Provider<PictureController> pictureRepositoryProvider;
  public final Provider<RepositoryContract> docTypesProvider;

  public FeatureSupportControllerFactory(Provider<InstructionSetApi> instructionSetsProvider, Provider<PlanningSyncer> planningHelperProvider, Provider<PictureController> pictureRepositoryProvider, Provider<RepositoryContract> docTypesProvider) {
    this.instructionSetsProvider = instructionSetsProvider;
    this.planningHelperProvider = planningHelperProvider;
    this.pictureRepositoryProvider = pictureRepositoryProvider;
    this.docTypesProvider = docTypesProvider;
  }

  public static FeatureSupportControllerFactory create(Provider<InstructionSetApi> instructionSetsProvider, Provider<PlanningSyncer> planningHelperProvider, Provider<PictureController> pictureRepositoryProvider, Provider<RepositoryContract> docTypesProvider) {
    return new FeatureSupportControllerFactory(instructionSetsProvider, planningHelperProvider, pictureRepositoryProvider, docTypesProvider);
  }

  public static FeatureSupportControllerImpl newInstance(InstructionSetApi instructionSets, PlanningSyncer planningHelper, PictureController pictureRepository, RepositoryContract docTypes) {
    return new FeatureSupportControllerImpl(instructionSets, planningHelper, pictureRepository, docTypes);
  }

  @Override
  public FeatureSupportControllerImpl get() {
    // Providers are read in constructor argument order. Their scoping decides whether controllers
    // share the underlying instances.
    return newInstance(instructionSetsProvider.get(), planningHelperProvider.get(), pictureRepositoryProvider.get(), docTypesProvider.get());
  }
}
