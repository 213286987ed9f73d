/*
 * Static setters that fill a SignatureSummary's public fields. The ActionFactory goes into
 * featureProvider, the PlanningRepository into planningRepository and the SessionStore into
 * sessionStore; no value is checked.
 */
package app.planning.scanning;

import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;

import app.control.ActionFactory;
import app.control.SessionStore;
import app.planning.PlanningRepository;

public final class SignatureSummaryInjector {
    public static void injectSignatureData(SignatureSummary summary, ActionFactory actionFactory) {
        summary.featureProvider = actionFactory;
    }

    public static void injectScanRepository(SignatureSummary summary, PlanningRepository scanRepository) {
        summary.planningRepository = scanRepository;
    }

    public static void injectSessionStore(SignatureSummary summary, SessionStore sessionStore) {
        summary.sessionStore = sessionStore;
    }
}
