/*
 * Dagger members injector that sets the planning repository field of a status-synchronization
 * parser. It draws one value from its provider for every instance handed to injectMembers, and the
 * static method lets a caller supply the repository directly.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserStatusSynchronization_MembersInjector implements MembersInjector<JsonParserStatusSynchronization> {
    private final Provider<PlanningRepository> planningControllerProvider;

    public JsonParserStatusSynchronization_MembersInjector(Provider<PlanningRepository> planningControllerProvider) {
        this.planningControllerProvider = planningControllerProvider;
    }

    public static MembersInjector<JsonParserStatusSynchronization> create(Provider<PlanningRepository> planningControllerProvider) {
        return new JsonParserStatusSynchronization_MembersInjector(planningControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserStatusSynchronization instance) {
        injectPlanningController(instance, planningControllerProvider.get());
    }

    public static void injectPlanningController(JsonParserStatusSynchronization instance,
            PlanningRepository planningController) {
        // A plain field write, possible because the target field is package-private and shares
        // this package.
        instance.planningController = planningController;
    }
}
