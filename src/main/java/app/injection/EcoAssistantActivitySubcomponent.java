/*
 * Declares the member injector for EcoAssistantActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.EcoAssistantActivity;
import dagger.android.AndroidInjector;

public interface EcoAssistantActivitySubcomponent extends AndroidInjector<EcoAssistantActivity> {
    interface Builder extends AndroidInjector.Factory<EcoAssistantActivity> {}
}
