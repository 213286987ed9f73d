/*
 * Decides whether a replaced item passes anomaly validation, at place level (validateEntries) or
 * job level (validateEntriesAgainst). Both methods skip all checks when entries[2] is "0" or "3".
 * Otherwise they load the item's parsed limit and compare it with the number of products, or, at
 * place level with no products, with the task count summed over the busy jobs. They then ask
 * PlanningSyncer for an ANOMALY duration for each product with a scan count of 0. The first result
 * of 0 fails the validation.
 */
package app.planning;

import app.util.Utility;

import app.enums.LocationLevel;
import app.model.enums.ReportItemType;

import java.util.Iterator;
import java.util.List;

/**
 * Class responsible for the checking of anomaly constraints.
 */
public final class PlanningAnomalyChecker implements ValidationChecker {
    public final PlanningRepository planningService;
    public final app.control.SessionStore productSorter;
    public final PlanningSyncer anomalyDetector;

    public PlanningAnomalyChecker(PlanningRepository planningService, app.control.SessionStore productSorter, PlanningSyncer anomalyDetector) {
        this.planningService = planningService;
        this.productSorter = productSorter;
        this.anomalyDetector = anomalyDetector;
    }

    @Override
    public boolean validateEntries(String[] entries, long replacedItemId, final PlanItem nextItem) {
        // entries needs at least three elements, and entries[2] must be non-null, or this line
        // throws. Only "0" and "3" bypass the checks and return true.
        if (!entries[2].equals("0") && !entries[2].equals("3")) {
            PlanningItemBase previousPlace = this.planningService.loadActivityDetails(replacedItemId, LocationLevel.PLACE, false);
            int targetLimit = Utility.getParsedLimit(replacedItemId, LocationLevel.PLACE, previousPlace);
            List<ProductPlanningItem> products = this.planningService.getItemsByTrip(replacedItemId);
            // A null or empty product list counts as 0 products, which sends the check down the
            // job branch below.
            int productsCount = this.hasItems(products) ? products.size() : 0;
            Iterator productIterator;
            int taskCount;
            if (productsCount != 0) {
                // Example: a limit of 5 with 3 products fails before any scan status is read.
                if (targetLimit > productsCount) {
                    return false;
                }

                List<ProductScanInfo> scannedProductsStatus = this.productSorter.getFilteredPlannings(products, true);
                productIterator = scannedProductsStatus.iterator();

                while(productIterator.hasNext()) {
                    ProductScanInfo curProductStatus = (ProductScanInfo)productIterator.next();
                    if (curProductStatus.getScanCount() == 0) {
                        // Each unscanned product gets its own copy of nextItem, retargeted to the
                        // product's planning id and PRODUCT level, so nextItem itself is never
                        // changed.
                        PlanItem plateToCheck = new PlanItem(nextItem);
                        plateToCheck.setId(curProductStatus.getProductInfo().getPlanningId());
                        plateToCheck.setType(LocationLevel.PRODUCT);
                        // Returns on the first unscanned product whose duration is 0, and later
                        // products are not checked. Products with at least one scan are skipped.
                        if (0L == this.anomalyDetector.computeDuration(plateToCheck, ReportItemType.ANOMALY)) {
                            return false;
                        }
                    }
                }
            } else {
                List<Job> tasks = this.planningService.getBusyItems(replacedItemId);
                // Jobs whose task list is null add nothing. Example: task lists of size 2, null
                // and 3 give 5, so a limit of 6 fails.
                taskCount = 0;
                for (Job task : tasks) {
                    if (task.getTasks() != null) {
                        taskCount += task.getTasks().size();
                    }
                }

                if (targetLimit > taskCount){
                    return false;
                }

                Iterator taskIterator = tasks.iterator();

                while (taskIterator.hasNext()) {
                    Job curTask = (Job) taskIterator.next();
                    // Unlike the product branch, this item starts empty and takes only the
                    // attributes of nextItem. The product items below are copied from it, not from
                    // nextItem.
                    PlanItem jobItem = new PlanItem();
                    jobItem.setAttributes(nextItem.getAttributes());
                    jobItem.setId(curTask.getJobId());
                    jobItem.setType(LocationLevel.JOB);
                    List<ProductPlanningItem> curTaskProducts = curTask.getTasks();
                    List<ProductScanInfo> scannedProductsStatus = this.productSorter.getFilteredPlannings(curTaskProducts, true);
                    Iterator scanIterator = scannedProductsStatus.iterator();
                    while (scanIterator.hasNext()) {
                        ProductScanInfo curProductStatus = (ProductScanInfo) scanIterator.next();
                        if (curProductStatus.getScanCount() == 0) {
                            PlanItem plateToCheck = new PlanItem(jobItem);
                            plateToCheck.setId(curProductStatus.getProductInfo().getPlanningId());
                            plateToCheck.setType(LocationLevel.PRODUCT);
                            if (0L == this.anomalyDetector.computeDuration(plateToCheck, ReportItemType.ANOMALY)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean validateEntriesAgainst(String[] entries, long replacedItemId, final PlanItem nextItem) {
        if (!entries[2].equals("0") && !entries[2].equals("3")) {
            PlanningItemBase previousJob = this.planningService.loadActivityDetails(replacedItemId, LocationLevel.JOB, false);
            // The limit is parsed at JOB level here. Unlike validateEntries, there is no fallback
            // to jobs: with no products the count is 0, so any limit above 0 fails.
            int targetLimit = Utility.getParsedLimit(replacedItemId, LocationLevel.JOB, previousJob);
            List<ProductPlanningItem> products = this.planningService.getItemsByTrip(replacedItemId);
            int productsCount = this.hasItems(products) ? products.size() : 0;
            if (targetLimit > productsCount) {
                return false;
            } else {
                Iterator productIterator = this.productSorter.getFilteredPlannings(products, true).iterator();

                while(productIterator.hasNext()) {
                    ProductScanInfo curProductStatus = (ProductScanInfo)productIterator.next();
                    if (curProductStatus.getScanCount() == 0) {
                        PlanItem plateToCheck = new PlanItem(nextItem);
                        plateToCheck.setId(curProductStatus.getProductInfo().getPlanningId());
                        plateToCheck.setType(LocationLevel.PRODUCT);
                        if (0L == this.anomalyDetector.computeDuration(plateToCheck, ReportItemType.ANOMALY)) {
                            return false;
                        }
                    }
                }

                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Treats null and empty the same, so callers don't need their own null check before sizing the
     * list.
     */
    public final boolean hasItems(List<ProductPlanningItem> curProducts) {
        return curProducts != null && !curProducts.isEmpty();
    }
}
