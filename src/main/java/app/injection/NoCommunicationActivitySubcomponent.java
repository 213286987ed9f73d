/*
 * Declares the member injector for NoCommunicationActivity, with a nested Builder that acts as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.core.nocommunication.views.activities.NoCommunicationActivity;
import dagger.android.AndroidInjector;

public interface NoCommunicationActivitySubcomponent extends AndroidInjector<NoCommunicationActivity> {
    interface Builder extends AndroidInjector.Factory<NoCommunicationActivity> {}
}
