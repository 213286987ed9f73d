/*
 * Static setters for a ProductListScreen: the dialog handler goes to planningNavigator, the
 * repository to planningRepository and the session store to planningCalculator, whatever the
 * method names say.
 */
package app.planning.scanning;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import com.galdavik.txflexapp.planning.views.activities.ProductListScreen;

public final class ProductListScreenMembersInjector {

    public static void injectProductFilter(ProductListScreen instance, ActivityDialogHandler planningNavigator) {
        instance.planningNavigator = planningNavigator;
    }

    public static void injectProductSelection(ProductListScreen instance, PlanningRepository planningRepository) {
        instance.planningRepository = planningRepository;
    }

    public static void injectProductRepository(ProductListScreen instance,
        app.control.SessionStore planningCalculator) {
        instance.planningCalculator = planningCalculator;
    }
}
