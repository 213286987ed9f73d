package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import La.b_2;

import pb.a_2;

/**
 * Sets the planning repository on a JsonParserStatusSynchronization from the provider given at
 * creation.
 */
public final class JsonParserStatusSynchronization_MembersInjector implements b_2<JsonParserStatusSynchronization> {
    private final a_2<PlanningRepository> planningControllerProvider;

    public JsonParserStatusSynchronization_MembersInjector(a_2<PlanningRepository> planningControllerProvider) {
        this.planningControllerProvider = planningControllerProvider;
    }

    public static b_2<JsonParserStatusSynchronization> create(a_2<PlanningRepository> planningControllerProvider) {
        return new JsonParserStatusSynchronization_MembersInjector(planningControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserStatusSynchronization instance) {
        injectPlanningController(instance, planningControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectPlanningController(JsonParserStatusSynchronization instance,
            PlanningRepository planningController) {
        instance.planningController = planningController;
    }
}
