/*
 * Its inherited inject method fills the list fragment's dependencies.
 */
package app.injection;

import app.textmessages.ExtraInfoListFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ExtraInfoListFragment.
 */
public interface ExtraInfoListFragmentSubcomponent extends AndroidInjector<ExtraInfoListFragment> {

    /**
     * Adds nothing to AndroidInjector.Factory; create takes the fragment instance itself.
     */
    interface Builder extends AndroidInjector.Factory<ExtraInfoListFragment> {
    }

}
