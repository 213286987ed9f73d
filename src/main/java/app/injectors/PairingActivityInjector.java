package app.injectors;

import app.pairing.DocumentResultCallbacks;

import com.galdavik.txflexapp.activities.PairingActivity;

public final class PairingActivityInjector {
  /**
   * The DocumentResultCallbacks object is stored as commandSender.
   */
  public static void injectPairingStore(PairingActivity instance,
      DocumentResultCallbacks pairingStore) {
    instance.commandSender = pairingStore;
  }
}
