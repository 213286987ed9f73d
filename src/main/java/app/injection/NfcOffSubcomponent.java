/*
 * Dagger Android injector for NfcOffActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.NfcOffActivity;
import dagger.android.AndroidInjector;

public interface NfcOffSubcomponent extends AndroidInjector<NfcOffActivity> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<NfcOffActivity> {

    }
}
