package app.injectors;

import app.pairing.DocumentResultCallbacks;

import com.galdavik.txflexapp.activities.PairingActivity;

import La.b_2;

public final class PairingActivityInjector implements b_2<PairingActivity> {
  /**
   * The DocumentResultCallbacks object is stored as commandSender.
   */
  public static void injectPairingStore(PairingActivity instance,
      DocumentResultCallbacks pairingStore) {
    instance.commandSender = pairingStore;
  }
}
