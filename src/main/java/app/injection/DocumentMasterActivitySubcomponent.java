/*
 * Declares the member injector for DocumentMasterActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.DocumentMasterActivity;
import dagger.android.AndroidInjector;

public interface DocumentMasterActivitySubcomponent extends AndroidInjector<DocumentMasterActivity> {
    interface Builder extends AndroidInjector.Factory<DocumentMasterActivity> {}
}
