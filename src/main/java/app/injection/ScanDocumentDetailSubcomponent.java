/*
 * AndroidInjector for ScanDocumentDetailActivity; its nested Builder is the
 * AndroidInjector.Factory that creates it.
 */
package app.injection;

import com.galdavik.txflexapp.activities.ScanDocumentDetailActivity;
import dagger.android.AndroidInjector;

public interface ScanDocumentDetailSubcomponent extends AndroidInjector<ScanDocumentDetailActivity> {
    interface Builder extends AndroidInjector.Factory<ScanDocumentDetailActivity> {}

}
