/*
 * Six static setters, each writing one collaborator into a DocScannerGalleryActivity field. They
 * share no state and can be called in any order. The parameter names do not match the fields they
 * fill, so only each body shows the mapping.
 */
package app.injectors;

import app.control.PlanningPictureController;
import app.control.RepositoryContract;
import app.flexconfig.PictureSettingsApplier;
import app.picture.PictureController;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.activities.DocScannerGalleryActivity;

public final class DocScannerGalleryActivityInjector {
  public static void injectScannerRepository(DocScannerGalleryActivity instance,
      RepositoryContract scannerRepository) {
    instance.atWorkScanDocumentController = scannerRepository;
  }

  /**
   * The PictureSettingsApplier ends up in pictureConfigurationController. Calling this twice keeps
   * only the last value.
   */
  public static void injectScannerUploader(DocScannerGalleryActivity instance,
      PictureSettingsApplier scannerUploader) {
    instance.pictureConfigurationController = scannerUploader;
  }

  public static void injectScannerPreferences(DocScannerGalleryActivity instance,
      PictureController scannerPreferences) {
    instance.pictureController = scannerPreferences;
  }

  public static void injectScannerStore(DocScannerGalleryActivity instance,
      ActivityDialogHandler scannerStore) {
    instance.planningChangedEventController = scannerStore;
  }

  /**
   * The PlanningRepository goes to planningController, not to a queue field, despite the parameter
   * name.
   */
  public static void injectScannerQueue(DocScannerGalleryActivity instance,
      PlanningRepository scannerQueue) {
    instance.planningController = scannerQueue;
  }

  public static void injectScannerImageLoader(DocScannerGalleryActivity instance,
      PlanningPictureController scannerImageLoader) {
    instance.planningPictureController = scannerImageLoader;
  }
}
