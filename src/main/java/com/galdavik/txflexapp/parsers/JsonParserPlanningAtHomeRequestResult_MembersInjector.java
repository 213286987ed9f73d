/*
 * Sets the package-visible planningAtHomeController field of a
 * JsonParserPlanningAtHomeRequestResult from a Provider, under Dagger's MembersInjector contract.
 * injectMembers asks the provider for a value on every call and passes it to the static setter,
 * which can also be called directly.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.AtHomePlanningApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserPlanningAtHomeRequestResult_MembersInjector implements MembersInjector<JsonParserPlanningAtHomeRequestResult> {
  private final Provider<AtHomePlanningApi> planningAtHomeControllerProvider;

  public JsonParserPlanningAtHomeRequestResult_MembersInjector(
      Provider<AtHomePlanningApi> planningAtHomeControllerProvider) {
    this.planningAtHomeControllerProvider = planningAtHomeControllerProvider;
  }

  public static MembersInjector<JsonParserPlanningAtHomeRequestResult> create(
      Provider<AtHomePlanningApi> planningAtHomeControllerProvider) {
    return new JsonParserPlanningAtHomeRequestResult_MembersInjector(planningAtHomeControllerProvider);
  }

  @Override
  public void injectMembers(JsonParserPlanningAtHomeRequestResult instance) {
    // get() runs once per injection, so each parser receives whatever the provider returns at that
    // moment.
    injectPlanningAtHomeController(instance, planningAtHomeControllerProvider.get());
  }

  public static void injectPlanningAtHomeController(
      JsonParserPlanningAtHomeRequestResult instance,
      AtHomePlanningApi planningAtHomeController) {
    instance.planningAtHomeController = planningAtHomeController;
  }
}
