/*
 * Bundles the context, row list, string settings and callbacks that PalletListAdapter's
 * constructor reads through the four getters. It stores the references as given, so the adapter
 * works on the same list and array that the caller passed in.
 */
package planning.adapters;

import app.model.FormNode;

import android.content.Context;

import java.util.List;

public class PalletListAdapterConfig {

    private final Context context;
    private final List<FormNode> items;
    /**
     * Positional settings that the adapter reads by index.
     */
    private final String[] config;
    private final PalletListAdapter.PalletListCallbacks callbacks;


    public PalletListAdapterConfig(Context context, List<FormNode> items, String[] config, PalletListAdapter.PalletListCallbacks callbacks) {
        this.context = context;
        this.items = items;
        this.config = config;
        this.callbacks = callbacks;
    }

    public PalletListAdapter.PalletListCallbacks getCallbacks() {
        return callbacks;
    }

    public Context getContext() {
        return context;
    }

    public List<FormNode> getItems() {
        return items;
    }

    public String[] getConfig() {
        return config;
    }
}
