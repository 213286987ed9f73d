/*
 * Dagger Android injector for LogoutRetrySendMessagesFragment; its nested Builder extends
 * AndroidInjector.Factory and produces that injector instance.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.fragments.LogoutRetrySendMessagesFragment;
import dagger.android.AndroidInjector;

public interface LogoutRetrySendMessagesFragmentSubcomponent extends AndroidInjector<LogoutRetrySendMessagesFragment> {
  public interface Builder extends AndroidInjector.Factory<LogoutRetrySendMessagesFragment> {
  }
}
