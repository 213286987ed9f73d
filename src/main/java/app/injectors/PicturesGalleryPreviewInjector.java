/*
 * Puts the given PictureController into the preview's fileManager field; a null preview instance
 * throws NullPointerException.
 */
package app.injectors;

import app.picture.PictureController;

import com.galdavik.txflexapp.activities.PicturesGalleryPreview;

public final class PicturesGalleryPreviewInjector {
  public static void injectPreviewPreferences(PicturesGalleryPreview instance,
      PictureController previewPreferences) {
    instance.fileManager = previewPreferences;
  }
}
