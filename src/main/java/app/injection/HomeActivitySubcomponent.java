/*
 * Member injector for HomeActivity, whose nested Builder serves as its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import dagger.android.AndroidInjector;

public interface HomeActivitySubcomponent extends AndroidInjector<HomeActivity> {
    interface Builder extends AndroidInjector.Factory<HomeActivity> {}
}
