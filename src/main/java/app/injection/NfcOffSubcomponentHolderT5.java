package app.injection;

import app.planning.ui.PlanningItemDetailFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for PlanningItemDetailFragment, despite the NFC off wording in the name.
 */
public interface NfcOffSubcomponentHolderT5 extends AndroidInjector<PlanningItemDetailFragment> {

    interface Builder extends AndroidInjector.Factory<PlanningItemDetailFragment> {
    }

}
