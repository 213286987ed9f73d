/*
 * Bundles an Android context, a plan item, a view finder, a keyboard host and a customer presence
 * listener from SignatureLayoutHelper into one object whose fields are fixed at construction and
 * read through getters.
 */
package app.inputs;

import app.planning.PlanItem;

import android.content.Context;

import app.ui.KeyboardHost;

public class DependencyHolder {
    public final SignatureLayoutHelper.CustomerPresenceListener callbacks;
    public final Context context;
    public final PlanItem formItems;
    public final KeyboardHost feedbackSource;
    public final SignatureLayoutHelper.ViewFinder source;

    /**
     * No argument is checked for null; each one is stored exactly as given.
     */
    public DependencyHolder(Context context, PlanItem formItems, SignatureLayoutHelper.ViewFinder source, KeyboardHost feedbackSource, SignatureLayoutHelper.CustomerPresenceListener callbacks) {
        this.context = context;
        this.formItems = formItems;
        this.source = source;
        this.feedbackSource = feedbackSource;
        this.callbacks = callbacks;
    }

    public SignatureLayoutHelper.CustomerPresenceListener getCallbacks() { return callbacks; }
    public Context getContext() { return context; }
    public PlanItem getFormItems() { return formItems; }
    public KeyboardHost getFeedbackSource() { return feedbackSource; }
    public SignatureLayoutHelper.ViewFinder getSource() { return source; }
}
