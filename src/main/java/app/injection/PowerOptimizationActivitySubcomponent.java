/*
 * Declares the member injector for PowerOptimizationActivity, with a nested Builder that acts as
 * its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.core.poweroptimization.views.activities.PowerOptimizationActivity;
import dagger.android.AndroidInjector;

public interface PowerOptimizationActivitySubcomponent extends AndroidInjector<PowerOptimizationActivity> {
    interface Builder extends AndroidInjector.Factory<PowerOptimizationActivity> {}
}
