package app.injection;

import app.textmessages.DocumentListFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for DocumentListFragment, despite the job list in its name.
 */
public interface JobListSubcomponentHolderO5 extends AndroidInjector<DocumentListFragment> {

    interface Builder extends AndroidInjector.Factory<DocumentListFragment> {
    }

}
