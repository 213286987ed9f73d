/*
 * AndroidInjector for SetPictureEditDocumentActivity; its nested Builder is the
 * AndroidInjector.Factory that creates that injector.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.SetPictureEditDocumentActivity;
import dagger.android.AndroidInjector;

public interface SetPictureEditDocumentActivitySubcomponent extends AndroidInjector<SetPictureEditDocumentActivity> {
    interface Builder extends AndroidInjector.Factory<SetPictureEditDocumentActivity> {}

}
