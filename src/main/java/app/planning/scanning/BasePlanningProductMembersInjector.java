package app.planning.scanning;

import app.control.PlanningRepository;
import app.planning.ActivityDialogHandler;

/**
 * Field injectors for the product activity base.
 */
public final class BasePlanningProductMembersInjector {

    public static void injectProductFilter(BasePlanningProductActivity instance,
        ActivityDialogHandler planningFilter) {
        instance.planningFilter = planningFilter;
    }

    public static void injectProductRepository(BasePlanningProductActivity instance,
        PlanningRepository productRepository) {
        instance.productRepository = productRepository;
    }
}
