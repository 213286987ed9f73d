/*
 * Dagger Android injector for PictureInfoActivity; its nested Builder is the factory that creates
 * it.
 */
package app.injection;

import com.galdavik.txflexapp.activities.PictureInfoActivity;
import dagger.android.AndroidInjector;

public interface PictureInfoActivitySubcomponent extends AndroidInjector<PictureInfoActivity> {
  public interface Builder extends AndroidInjector.Factory<PictureInfoActivity> {
  }
}
