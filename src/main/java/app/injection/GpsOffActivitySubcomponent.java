/*
 * Declares the member injector for GpsOffActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.triptracking.views.activities.GpsOffActivity;
import dagger.android.AndroidInjector;

public interface GpsOffActivitySubcomponent extends AndroidInjector<GpsOffActivity> {
    interface Builder extends AndroidInjector.Factory<GpsOffActivity> {}
}
