/*
 * Static setters that fill a PlaceLandingActivity's public fields: the WhatHappensScheduler goes
 * into planningStateTracker and the SessionStore into sessionStore, with no check on either value.
 */
package app.planning.scanning;

import app.control.SessionStore;
import app.control.WhatHappensScheduler;

import com.galdavik.txflexapp.planning.views.activities.PlaceLandingActivity;

public final class PlaceLandingActivityInjector {
    public static void injectWhatHappensScheduler(PlaceLandingActivity activity, WhatHappensScheduler whatHappensScheduler) {
        activity.planningStateTracker = whatHappensScheduler;
    }

    public static void injectSessionStore(PlaceLandingActivity activity, SessionStore sessionStore) {
        activity.sessionStore = sessionStore;
    }
}
