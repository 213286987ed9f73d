/*
 * Adapts the app's analytics interface to Firebase Analytics, fetching the analytics instance for
 * the application anew on each call.
 */
package database;

import analytics.AnalyticsEvent;
import analytics.AnalyticsParam;
import android.app.Application;
import android.os.Bundle;
import app.firebase.FirebaseWrapper;
import tracking.DocumentResultCallbacks;

import java.util.Locale;
import java.util.Map;

/**
 * Sends the app's analytics events to Firebase Analytics: the event type and the parameter names
 * in lower case, each value as its text.
 */
public class DocumentResultCallbacksImpl implements DocumentResultCallbacks {
    public final Application application;
    public final FirebaseWrapper firebase;

    public DocumentResultCallbacksImpl(Application application, FirebaseWrapper firebase) {
        this.application = application;
        this.firebase = firebase;
    }

    @Override
    public void track(AnalyticsEvent event) {
        // Every parameter becomes a string extra keyed by its lower-cased enum name.
        // String.valueOf turns a null value into the text "null" rather than failing.
        Bundle params = new Bundle();
        for (Map.Entry<AnalyticsParam, Object> entry : event.getParams().entrySet()) {
            // Locale.ROOT keeps lower-casing independent of the device language, so ORDER_ID
            // always becomes order_id and never gets a dotless ı under a Turkish locale.
            params.putString(entry.getKey().name().toLowerCase(Locale.ROOT), String.valueOf(entry.getValue()));
        }
        firebase.getAnalytics(application).logEvent(event.getType().name().toLowerCase(Locale.ROOT), params);
    }

    @Override
    public void setUserProperty(AnalyticsParam property, String value) {
        // User property names follow the same lower-case rule as event and parameter names.
        firebase.getAnalytics(application).setUserProperty(property.name().toLowerCase(Locale.ROOT), value);
    }
}
