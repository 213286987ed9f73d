/*
 * Bridges DataWedge scan broadcasts to a callback: each received intent is unpacked into its data
 * string and label type extras, which are passed on as plain text.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the scan broadcasts that DataWedge sends for this app and hands the scanned data and
 * its label type to the listener.
 */
public class DataWedgeReceiver extends BroadcastReceiver {

    public interface DataWedgeListener {
        void onDataWedgeIntent(String data, String labelType);
    }

    private final DataWedgeListener listener;

    public DataWedgeReceiver(DataWedgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener or a null intent the broadcast is dropped; a missing extra reaches
        // the listener as null.
        if (listener != null && intent != null) {
            listener.onDataWedgeIntent(intent.getStringExtra("com.symbol.datawedge.data_string"),
                    intent.getStringExtra("com.symbol.datawedge.label_type"));
        }
    }
}
