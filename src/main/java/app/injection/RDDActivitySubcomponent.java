/*
 * AndroidInjector for RDDActivity, with a Builder as its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.RDDActivity;
import dagger.android.AndroidInjector;

public interface RDDActivitySubcomponent extends AndroidInjector<RDDActivity> {
    interface Builder extends AndroidInjector.Factory<RDDActivity> {}

}
