package app.injection;

import app.textmessages.ExtraInfoListFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ExtraInfoListFragment, whatever the job scanning name suggests.
 */
public interface JobScanningSubcomponentHolderP5 extends AndroidInjector<ExtraInfoListFragment> {

    interface Builder extends AndroidInjector.Factory<ExtraInfoListFragment> {
    }

}
