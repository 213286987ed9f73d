/*
 * AndroidInjector for TextMessagesOverviewFragment; its nested Builder is the
 * AndroidInjector.Factory that creates it.
 */
package app.injection;

import app.textmessages.TextMessagesOverviewFragment;
import dagger.android.AndroidInjector;

public interface TextMessagesOverviewFragmentSubcomponent
        extends AndroidInjector<TextMessagesOverviewFragment> {

    interface Builder extends AndroidInjector.Factory<TextMessagesOverviewFragment> {}

}
