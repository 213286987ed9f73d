/*
 * Assigns a DocumentResultCallbacks instance to the PairingActivity's commandSender field; nothing
 * is checked or returned.
 */
package app.injectors;

import tracking.DocumentResultCallbacks;

import com.galdavik.txflexapp.activities.PairingActivity;

public final class PairingActivityInjector {
  public static void injectPairingStore(PairingActivity instance,
      DocumentResultCallbacks pairingStore) {
    instance.commandSender = pairingStore;
  }
}
