package app.injection;

import app.ui.entry.ScanNfcEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ScanNfcEntryFragment, whatever the pallets name suggests.
 */
public interface PalletsSubcomponentHolderW5 extends AndroidInjector<ScanNfcEntryFragment> {

    interface Builder extends AndroidInjector.Factory<ScanNfcEntryFragment> {
    }

}
