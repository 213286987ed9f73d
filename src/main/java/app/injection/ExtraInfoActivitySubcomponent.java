/*
 * Member injector for ExtraInfoActivity, whose nested Builder serves as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.ExtraInfoActivity;
import dagger.android.AndroidInjector;

public interface ExtraInfoActivitySubcomponent extends AndroidInjector<ExtraInfoActivity> {
    interface Builder extends AndroidInjector.Factory<ExtraInfoActivity> {}
}
