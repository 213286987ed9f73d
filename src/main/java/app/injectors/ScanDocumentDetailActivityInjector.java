package app.injectors;

import app.picture.PictureController;

import com.galdavik.txflexapp.activities.ScanDocumentDetailActivity;

import La.b_2;

public final class ScanDocumentDetailActivityInjector implements b_2<ScanDocumentDetailActivity> {
  /**
   * Fills pictureController with the shared PictureController, not a preferences object.
   */
  public static void injectScanPreferences(ScanDocumentDetailActivity instance,
      PictureController scanPreferences) {
    instance.pictureController = scanPreferences;
  }
}
