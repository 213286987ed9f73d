/*
 * Static setters that place a dialog handler, a planning repository and a session store into a
 * ProductScanBaseActivity's public fields. The repository must be set before initScreen, since
 * setupViews and updateCounters read scanRepository.
 */
package app.planning.scanning;

import app.control.SessionStore;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;

public final class ProductScanBaseActivityInjector {

    public static void injectDialogHandler(ProductScanBaseActivity activity, ActivityDialogHandler dialogHandler) {
        activity.dialogHandler = dialogHandler;
    }

    public static void injectScanRepository(ProductScanBaseActivity activity, PlanningRepository scanRepository) {
        activity.scanRepository = scanRepository;
    }

    public static void injectSessionStore(ProductScanBaseActivity activity, SessionStore sessionStore) {
        activity.sessionStore = sessionStore;
    }
}
