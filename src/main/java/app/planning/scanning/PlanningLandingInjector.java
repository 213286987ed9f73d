/*
 * Sets the collaborator fields of a PlanningLandingActivity from outside, with one static setter
 * for each of six fields. Each setter stores the given reference straight into the matching public
 * field.
 */
package app.planning.scanning;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;

import app.picture.PictureController;

import app.control.ActionFactory;

/**
 * Holds no state; each call overwrites its field, so the last call wins and passing null clears
 * the field.
 */
public final class PlanningLandingInjector {
    public static void setActionFactory(PlanningLandingActivity instance, ActionFactory factory) {
        instance.actionFactory = factory;
    }
    public static void setDocumentRepository(PlanningLandingActivity instance, PictureController repository) {
        instance.documentRepository = repository;
    }
    public static void setNavigationHelper(PlanningLandingActivity instance, ActivityDialogHandler navigationHelper) {
        instance.navigationHelper = navigationHelper;
    }
    /**
     * startDocScanner, isPlaceWithDocuments and hasProductsFeature call through this field without
     * null checks.
     */
    public static void setPlanningDataStore(PlanningLandingActivity instance, PlanningRepository repository) {
        instance.planningDataStore = repository;
    }
    public static void setLandingConfig(PlanningLandingActivity instance, PlanningSyncer config) {
        instance.landingConfig = config;
    }
    /**
     * Supplies getActivitiesFor, whose result size picks between the chooser popup and a direct
     * doc scan.
     */
    public static void setPlanningRepository(PlanningLandingActivity instance, PlanningChangeListener helper) {
        instance.planningRepository = helper;
    }
}
