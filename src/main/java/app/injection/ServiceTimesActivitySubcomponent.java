/*
 * AndroidInjector for ServiceTimesActivity; its nested Builder is the matching
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.ServiceTimesActivity;
import dagger.android.AndroidInjector;

public interface ServiceTimesActivitySubcomponent extends AndroidInjector<ServiceTimesActivity> {
    interface Builder extends AndroidInjector.Factory<ServiceTimesActivity> {}

}
