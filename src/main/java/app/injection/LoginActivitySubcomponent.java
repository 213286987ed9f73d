/*
 * Member injector for LoginActivity, whose nested Builder serves as its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.activities.LoginActivity;
import dagger.android.AndroidInjector;

public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    interface Builder extends AndroidInjector.Factory<LoginActivity> {}
}
