/*
 * Three static setters wire collaborators into a PictureInfoActivity. Each is a single field write
 * with no validation, so the order of calls does not matter.
 */
package app.injectors;

import app.control.RepositoryContract;
import app.picture.PictureController;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.activities.PictureInfoActivity;

/**
 * The RepositoryContract fills atWorkScanDocumentController and the PlanningRepository fills
 * planningontroller.
 */
public final class PictureInfoActivityInjector {
  public static void injectPictureInfoStore(PictureInfoActivity instance,
      RepositoryContract pictureInfoStore) {
    instance.atWorkScanDocumentController = pictureInfoStore;
  }

  /**
   * The PictureController goes into pictureController, the only one of the three fields whose name
   * follows its type.
   */
  public static void injectPictureInfoPreferences(PictureInfoActivity instance,
      PictureController pictureInfoPreferences) {
    instance.pictureController = pictureInfoPreferences;
  }

  public static void injectPictureInfoQueue(PictureInfoActivity instance,
      PlanningRepository pictureInfoQueue) {
    instance.planningontroller = pictureInfoQueue;
  }
}
