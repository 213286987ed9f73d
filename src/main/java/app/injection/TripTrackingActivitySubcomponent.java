/*
 * Declares the member injector for TripTrackingActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.debug.views.TripTrackingActivity;
import dagger.android.AndroidInjector;

public interface TripTrackingActivitySubcomponent extends AndroidInjector<TripTrackingActivity> {
    interface Builder extends AndroidInjector.Factory<TripTrackingActivity> {}
}
