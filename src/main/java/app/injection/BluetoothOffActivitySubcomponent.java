/*
 * Declares the member injector for BluetoothOffActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.BluetoothOffActivity;
import dagger.android.AndroidInjector;

public interface BluetoothOffActivitySubcomponent extends AndroidInjector<BluetoothOffActivity> {
    interface Builder extends AndroidInjector.Factory<BluetoothOffActivity> {}
}
