/*
 * Dagger Android injector for DocScannerGalleryActivity; its nested Builder extends
 * AndroidInjector.Factory to create that injector.
 */
package app.injection;

import com.galdavik.txflexapp.activities.DocScannerGalleryActivity;
import dagger.android.AndroidInjector;

public interface DocScannerGalleryActivitySubcomponent extends AndroidInjector<DocScannerGalleryActivity> {
  public interface Builder extends AndroidInjector.Factory<DocScannerGalleryActivity> {
  }
}
