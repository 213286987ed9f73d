/*
 * Dagger Android injector for SignatureSummary; its nested Builder is the factory that creates it.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;
import dagger.android.AndroidInjector;

public interface SignatureSummarySubcomponent extends AndroidInjector<SignatureSummary> {
  public interface Builder extends AndroidInjector.Factory<SignatureSummary> {
  }
}
