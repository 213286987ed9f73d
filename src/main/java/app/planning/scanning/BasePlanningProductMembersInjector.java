/*
 * Static setters that place the filter and repository into a BasePlanningProductActivity's public
 * fields; each only stores its argument.
 */
package app.planning.scanning;

import app.control.SessionStore;
import app.planning.ActivityDialogHandler;

public final class BasePlanningProductMembersInjector {

    public static void injectProductFilter(BasePlanningProductActivity instance,
        ActivityDialogHandler planningFilter) {
        instance.planningFilter = planningFilter;
    }

    public static void injectProductRepository(BasePlanningProductActivity instance,
        SessionStore productRepository) {
        instance.productRepository = productRepository;
    }
}
