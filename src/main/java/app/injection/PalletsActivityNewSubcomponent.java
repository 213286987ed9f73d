/*
 * Dagger Android injector for the PalletsActivityNew activity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.PalletsActivityNew;
import dagger.android.AndroidInjector;

public interface PalletsActivityNewSubcomponent extends AndroidInjector<PalletsActivityNew> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<PalletsActivityNew> {

    }
}
