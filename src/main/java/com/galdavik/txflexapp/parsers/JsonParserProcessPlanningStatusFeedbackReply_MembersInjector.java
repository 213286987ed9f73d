/*
 * Dagger members injector that supplies the PlanningRepository to
 * JsonParserProcessPlanningStatusFeedbackReply. create wraps a provider, and injectMembers asks
 * that provider for a repository and assigns it to the parser's planningController field through
 * the static helper.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserProcessPlanningStatusFeedbackReply_MembersInjector implements
        MembersInjector<JsonParserProcessPlanningStatusFeedbackReply> {
    /**
     * Queried on every injectMembers call, not when the injector is built.
     */
    private final Provider<PlanningRepository> planningControllerProvider;

    public JsonParserProcessPlanningStatusFeedbackReply_MembersInjector(Provider<PlanningRepository> planningControllerProvider) {
        this.planningControllerProvider = planningControllerProvider;
    }

    public static MembersInjector<JsonParserProcessPlanningStatusFeedbackReply> create(Provider<PlanningRepository> planningControllerProvider) {
        return new JsonParserProcessPlanningStatusFeedbackReply_MembersInjector(planningControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserProcessPlanningStatusFeedbackReply instance) {
        // One provider lookup per parser instance; whether parsers share a repository depends on
        // the provider's binding.
        injectPlanningController(instance, planningControllerProvider.get());
    }

    /**
     * Direct assignment works because planningController is package-private and this class shares
     * the parser's package.
     */
    public static void injectPlanningController(JsonParserProcessPlanningStatusFeedbackReply instance, PlanningRepository planningController) {
        instance.planningController = planningController;
    }
}
