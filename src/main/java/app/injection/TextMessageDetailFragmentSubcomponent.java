/*
 * AndroidInjector for TextMessageDetailFragment; its nested Builder is the matching
 * AndroidInjector.Factory.
 */
package app.injection;

import app.textmessages.TextMessageDetailFragment;
import dagger.android.AndroidInjector;

public interface TextMessageDetailFragmentSubcomponent extends AndroidInjector<TextMessageDetailFragment> {

    interface Builder extends AndroidInjector.Factory<TextMessageDetailFragment> {}

}
