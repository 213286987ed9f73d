/*
 * Dagger Android injector for ShareLogsActivity; its nested Builder is the factory that creates
 * it.
 */
package app.injection;

import com.galdavik.txflexapp.settings.ShareLogsActivity;
import dagger.android.AndroidInjector;

public interface ShareLogsActivitySubcomponent extends AndroidInjector<ShareLogsActivity> {
  public interface Builder extends AndroidInjector.Factory<ShareLogsActivity> {
  }
}
