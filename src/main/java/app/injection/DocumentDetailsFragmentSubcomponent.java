/*
 * Declares the member injector for DocumentDetailsFragment, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import app.textmessages.DocumentDetailsFragment;
import dagger.android.AndroidInjector;

public interface DocumentDetailsFragmentSubcomponent extends AndroidInjector<DocumentDetailsFragment> {
    interface Builder extends AndroidInjector.Factory<DocumentDetailsFragment> {}
}
