/*
 * Builds an intent with the platform's image-capture action and lets the caller keep an image path
 * with it. The path is only a plain field of this object; nothing here writes it into the intent's
 * extras.
 */
package app.intents;

import android.content.Intent;
import android.provider.MediaStore;

public final class ImageCaptureIntent extends Intent {

  // ---------------------------------------------------
  // Fields
  // ---------------------------------------------------
  public String imagePath;

  // ---------------------------------------------------
  // Constructor
  // ---------------------------------------------------
  public ImageCaptureIntent() {
    super(MediaStore.ACTION_IMAGE_CAPTURE);
  }

  /**
   * Delegates to the no-argument constructor first, so the capture action is set before the path
   * is stored.
   */
  public ImageCaptureIntent(final String imagePath) {
    this();
    this.imagePath = imagePath;
  }

  // ---------------------------------------------------
  // Mutators
  // ---------------------------------------------------
  public void setImagePath(final String imagePath) {
    this.imagePath = imagePath;
  }

  // ---------------------------------------------------
  // Accessors
  // ---------------------------------------------------
  public String getImagePath() {
    return imagePath;
  }
}
