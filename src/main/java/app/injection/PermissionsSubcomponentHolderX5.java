package app.injection;

import app.ui.entry.SetDocumentEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for SetDocumentEntryFragment, despite the permissions wording in the name.
 */
public interface PermissionsSubcomponentHolderX5 extends AndroidInjector<SetDocumentEntryFragment> {

    interface Builder extends AndroidInjector.Factory<SetDocumentEntryFragment> {
    }

}
