/*
 * Injects three fields of PictureEntryFragment from providers, with one get call each per
 * injectMembers call. Static methods assign the fields directly. The store provider's value is
 * written into the fragment's locationProvider field, so the inject method's name and the field it
 * fills differ.
 */
package app.ui.entry;

import app.flexconfig.PictureSettingsApplier;
import app.picture.PictureController;
import app.questionpath.QuestionPathFeedbackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanFragmentMembersInjector implements MembersInjector<PictureEntryFragment> {
  private final Provider<PictureSettingsApplier> pictureHelperProvider;

  private final Provider<PictureController> pictureRepositoryProvider;

  private final Provider<QuestionPathFeedbackRepository> storeProvider;

  public ScanFragmentMembersInjector(Provider<PictureSettingsApplier> pictureHelperProvider,
      Provider<PictureController> pictureRepositoryProvider,
      Provider<QuestionPathFeedbackRepository> storeProvider) {
    this.pictureHelperProvider = pictureHelperProvider;
    this.pictureRepositoryProvider = pictureRepositoryProvider;
    this.storeProvider = storeProvider;
  }

  /**
   * The order is picture helper, picture repository, then store; each provider is asked once.
   */
  @Override
  public void injectMembers(PictureEntryFragment instance) {
    injectPictureHelper(instance, pictureHelperProvider.get());
    injectPictureRepository(instance, pictureRepositoryProvider.get());
    injectStore(instance, storeProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until injection.
   */
  public static MembersInjector<PictureEntryFragment> create(
      Provider<PictureSettingsApplier> pictureHelperProvider,
      Provider<PictureController> pictureRepositoryProvider,
      Provider<QuestionPathFeedbackRepository> storeProvider) {
    return new ScanFragmentMembersInjector(pictureHelperProvider, pictureRepositoryProvider, storeProvider);}

  public static void injectPictureHelper(PictureEntryFragment instance,
      PictureSettingsApplier pictureHelper) {
    instance.pictureHelper = pictureHelper;
  }

  public static void injectPictureRepository(PictureEntryFragment instance,
      PictureController pictureRepository) {
    instance.pictureRepository = pictureRepository;
  }

  /**
   * The QuestionPathFeedbackRepository lands in locationProvider, so code reading that field gets
   * this store.
   */
  public static void injectStore(PictureEntryFragment instance,
      QuestionPathFeedbackRepository store) {
    instance.locationProvider = store;
  }
}
