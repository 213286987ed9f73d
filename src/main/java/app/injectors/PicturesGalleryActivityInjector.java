/*
 * Six static setters fill PicturesGalleryActivity fields. Most parameter names differ from both
 * their types and their target fields, so each body is the only guide to which field receives
 * what. The setters are independent of one another.
 */
package app.injectors;

import app.util.DrivingEventToggle;
import app.control.PlanningPictureController;
import app.flexconfig.PictureSettingsApplier;
import app.picture.PictureController;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.activities.PicturesGalleryActivity;

public final class PicturesGalleryActivityInjector {
  public static void injectPhotoRepository(PicturesGalleryActivity instance, DrivingEventToggle photoRepository) {
    // The DrivingEventToggle goes into the field named permissionChecker; no check is made for null.
    instance.permissionChecker = photoRepository;
  }

  public static void injectUploadService(PicturesGalleryActivity instance,
      PictureSettingsApplier uploadService) {
    // A PictureSettingsApplier is kept in sessionManager, not in an upload field.
    instance.sessionManager = uploadService;
  }

  public static void injectPreferences(PicturesGalleryActivity instance,
      PictureController preferences) {
    instance.pictureManager = preferences;
  }

  public static void injectDocumentStore(PicturesGalleryActivity instance,
      ActivityDialogHandler documentStore) {
    instance.activityDialogHandler = documentStore;
  }

  public static void injectTaskQueue(PicturesGalleryActivity instance,
      PlanningRepository taskQueue) {
    instance.planningRepository = taskQueue;
  }

  /**
   * The last of six independent writes; like the others, it replaces any earlier value and returns
   * nothing.
   */
  public static void injectImageLoader(PicturesGalleryActivity instance,
      PlanningPictureController imageLoader) {
    instance.pictureHandler = imageLoader;
  }
}
