/*
 * Single setter that stores a PictureController in the activity's pictureController field;
 * repeated calls keep only the last value.
 */
package app.injectors;

import app.picture.PictureController;

import com.galdavik.txflexapp.activities.ScanDocumentDetailActivity;

public final class ScanDocumentDetailActivityInjector {
  public static void injectScanPreferences(ScanDocumentDetailActivity instance,
      PictureController scanPreferences) {
    instance.pictureController = scanPreferences;
  }
}
