/*
 * Dagger Android injector for TextmessagesNewActivity; its nested Builder extends
 * AndroidInjector.Factory to create it.
 */
package app.injection;

import com.galdavik.txflexapp.activities.TextmessagesNewActivity;
import dagger.android.AndroidInjector;

public interface TextmessagesNewActivitySubcomponent extends AndroidInjector<TextmessagesNewActivity> {
  public interface Builder extends AndroidInjector.Factory<TextmessagesNewActivity> {
  }
}
