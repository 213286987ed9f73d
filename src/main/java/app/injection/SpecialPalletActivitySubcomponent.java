/*
 * Dagger Android injector for SpecialPalletActivity; its nested Builder extends
 * AndroidInjector.Factory to create it.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.SpecialPalletActivity;
import dagger.android.AndroidInjector;

public interface SpecialPalletActivitySubcomponent extends AndroidInjector<SpecialPalletActivity> {
  public interface Builder extends AndroidInjector.Factory<SpecialPalletActivity> {
  }
}
