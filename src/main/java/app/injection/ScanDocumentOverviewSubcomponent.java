/*
 * AndroidInjector for ScanDocumentOverviewActivity; its nested Builder is the
 * AndroidInjector.Factory that creates it.
 */
package app.injection;

import com.galdavik.txflexapp.activities.ScanDocumentOverviewActivity;
import dagger.android.AndroidInjector;

public interface ScanDocumentOverviewSubcomponent extends AndroidInjector<ScanDocumentOverviewActivity> {
    interface Builder extends AndroidInjector.Factory<ScanDocumentOverviewActivity> {}

}
