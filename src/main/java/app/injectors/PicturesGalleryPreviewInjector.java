package app.injectors;

import app.picture.PictureController;

import com.galdavik.txflexapp.activities.PicturesGalleryPreview;

import La.b_2;

/**
 * Its only method stores the PictureController into fileManager, whatever the parameter is called.
 */
public final class PicturesGalleryPreviewInjector implements b_2<PicturesGalleryPreview> {
  public static void injectPreviewPreferences(PicturesGalleryPreview instance,
      PictureController previewPreferences) {
    instance.fileManager = previewPreferences;
  }
}
