package app.injection;

import app.ui.entry.QuestionPathOverviewFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for QuestionPathOverviewFragment, despite the pallet scanning wording in the name.
 */
public interface PalletScanningSubcomponentHolderV5 extends AndroidInjector<QuestionPathOverviewFragment> {

    interface Builder extends AndroidInjector.Factory<QuestionPathOverviewFragment> {
    }

}
