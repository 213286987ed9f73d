/*
 * Dagger Android injector for MainService, built through its nested Builder factory interface.
 */
package app.injection;

import com.galdavik.txflexapp.core.services.MainService;
import dagger.android.AndroidInjector;

public interface MainServiceSubcomponent extends AndroidInjector<MainService> {
  public interface Builder extends AndroidInjector.Factory<MainService> {
  }
}
