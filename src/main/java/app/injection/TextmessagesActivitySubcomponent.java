/*
 * Dagger Android injector for TextmessagesActivity; its nested Builder is the factory that creates
 * it.
 */
package app.injection;

import com.galdavik.txflexapp.activities.TextmessagesActivity;
import dagger.android.AndroidInjector;

public interface TextmessagesActivitySubcomponent extends AndroidInjector<TextmessagesActivity> {
  public interface Builder extends AndroidInjector.Factory<TextmessagesActivity> {
  }
}
