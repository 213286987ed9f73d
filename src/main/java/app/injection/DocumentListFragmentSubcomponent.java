/*
 * Declares a Dagger Android injector for DocumentListFragment; its Builder is the factory that
 * creates one for a given fragment.
 */
package app.injection;

import app.textmessages.DocumentListFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for DocumentListFragment.
 */
public interface DocumentListFragmentSubcomponent extends AndroidInjector<DocumentListFragment> {

    interface Builder extends AndroidInjector.Factory<DocumentListFragment> {
    }

}
