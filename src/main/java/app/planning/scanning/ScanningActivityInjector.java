/*
 * Lets outside code fill ScanningActivity.configStore with a PlanningRepository.
 */
package app.planning.scanning;

import app.planning.PlanningRepository;

public final class ScanningActivityInjector {


    public static void injectConfigStore(ScanningActivity scan, PlanningRepository scanRepo) {
        scan.configStore = scanRepo;
    }
}
