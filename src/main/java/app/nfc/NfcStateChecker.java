/*
 * Reads the adapter's enabled state once per observeState call and, when NFC is off, starts the
 * system NFC settings screen from the given activity.
 */
package app.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Checks whether NFC is switched on and, when it is off, opens the system NFC settings.
 */
public final class NfcStateChecker {
    private final NfcAdapter nfcAdapter;

    public NfcStateChecker(NfcAdapter nfcAdapter) {
        this.nfcAdapter = nfcAdapter;
    }

    public Disposable observeState(final Activity activity) {
        // No scheduler is set, so the check and the settings launch run synchronously on the
        // calling thread during subscription. The single value has already been handled by the
        // time the Disposable is returned.
        return Observable.fromCallable(nfcAdapter::isEnabled)
                .subscribe(enabled -> {
                    if (!enabled) {
                        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                });
    }
}
