/*
 * Dagger Android injector for AlarmClockActivity; its nested Builder is the factory that creates
 * that injector.
 */
package app.injection;

import com.galdavik.txflexapp.activities.AlarmClockActivity;
import dagger.android.AndroidInjector;

public interface AlarmClockActivitySubcomponent extends AndroidInjector<AlarmClockActivity> {
  public interface Builder extends AndroidInjector.Factory<AlarmClockActivity> {
  }
}
