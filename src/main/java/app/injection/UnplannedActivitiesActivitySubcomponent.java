/*
 * Dagger Android injector for UnplannedActivitiesActivity; its nested Builder extends
 * AndroidInjector.Factory and produces that injector.
 */
package app.injection;

import com.galdavik.txflexapp.activitymanagement.views.UnplannedActivitiesActivity;
import dagger.android.AndroidInjector;

public interface UnplannedActivitiesActivitySubcomponent extends AndroidInjector<UnplannedActivitiesActivity> {
  public interface Builder extends AndroidInjector.Factory<UnplannedActivitiesActivity> {
  }
}
