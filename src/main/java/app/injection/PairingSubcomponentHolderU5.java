package app.injection;

import app.ui.entry.PathNotReadyFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for PathNotReadyFragment, whatever the pairing name suggests.
 */
public interface PairingSubcomponentHolderU5 extends AndroidInjector<PathNotReadyFragment> {

    interface Builder extends AndroidInjector.Factory<PathNotReadyFragment> {
    }

}
