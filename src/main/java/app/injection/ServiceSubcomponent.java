/*
 * AndroidInjector for ScanningActivity, with a Builder serving as its AndroidInjector.Factory.
 */
package app.injection;

import app.planning.scanning.ScanningActivity;
import dagger.android.AndroidInjector;

public interface ServiceSubcomponent extends AndroidInjector<ScanningActivity> {
    interface Builder extends AndroidInjector.Factory<ScanningActivity> {}

}
