/*
 * Declares the member injector for AtWorkScanDocumentActivity, with a nested Builder that acts as
 * its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.documentscanning.AtWorkScanDocumentActivity;
import dagger.android.AndroidInjector;

public interface AtWorkScanDocumentActivitySubcomponent extends AndroidInjector<AtWorkScanDocumentActivity> {
    interface Builder extends AndroidInjector.Factory<AtWorkScanDocumentActivity> {}
}
