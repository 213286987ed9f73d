/*
 * Provides the planning repository to JsonParserCreateDriverPlanningResult. injectMembers takes a
 * value from the stored provider and passes it to a static helper, which writes the
 * package-private field directly. That direct field access works only because both classes share a
 * package.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserCreateDriverPlanningResult_MembersInjector implements
        MembersInjector<JsonParserCreateDriverPlanningResult> {
    private final Provider<PlanningRepository> planningControllerProvider;

    public JsonParserCreateDriverPlanningResult_MembersInjector(
            Provider<PlanningRepository> planningControllerProvider) {
        this.planningControllerProvider = planningControllerProvider;
    }

    @Override
    public void injectMembers(JsonParserCreateDriverPlanningResult instance) {
        // Takes a fresh value from the provider on each injection; whether that is a single shared
        // repository depends on the provider's binding.
        injectPlanningController(instance, planningControllerProvider.get());
    }

    /**
     * Static factory that wraps the given provider in a new injector, the same as calling the
     * constructor.
     */
    public static MembersInjector<JsonParserCreateDriverPlanningResult> create(
            Provider<PlanningRepository> planningControllerProvider) {
        return new JsonParserCreateDriverPlanningResult_MembersInjector(planningControllerProvider);
    }

    /**
     * Public static helper, so a component can set the field without building an injector
     * instance.
     */
    public static void injectPlanningController(
            JsonParserCreateDriverPlanningResult instance,
            PlanningRepository planningController) {
        instance.planningController = planningController;
    }
}
