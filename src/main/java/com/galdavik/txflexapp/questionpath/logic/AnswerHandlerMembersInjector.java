/*
 * Stores Dagger Lazy providers into AnswerHandler's fields, one static method per field. Each
 * method only assigns the wrapper and calls nothing on it, so a dependency is resolved no earlier
 * than the handler's first get(). The fields must be visible from this package, and a null
 * argument is stored unchanged.
 */
package com.galdavik.txflexapp.questionpath.logic;

import dagger.Lazy;

import app.control.RepositoryContract;
import app.control.DriverController;
import app.control.TrailerRepository;
import login.LoginSessionHandler;
import obtalia.ObtaLiaLauncher;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import item.store.ItemRepository;
import app.mail.MailService;

public final class AnswerHandlerMembersInjector {
  /**
   * Each method writes its own field and shares no state with the others, so they may run in any
   * order.
   */
  public static void injectDriverSource(AnswerHandler instance, Lazy<DriverController> driverSource) {
    instance.driverSource = driverSource;
  }

  public static void injectDriverNameSource(AnswerHandler instance, Lazy<LoginSessionHandler> driverNameSource) {
    instance.driverNameSource = driverNameSource;
  }

  public static void injectDocumentSessions(AnswerHandler instance, Lazy<RepositoryContract> documentSessions) {
    instance.documentSessions = documentSessions;
  }

  public static void injectDocSessionStore(AnswerHandler instance, Lazy<PictureController> docSessionStore) {
    instance.docSessionStore = docSessionStore;
  }

  public static void injectVehicleConfigs(AnswerHandler instance, Lazy<ItemRepository> vehicleConfigs) {
    instance.vehicleConfigs = vehicleConfigs;
  }

  public static void injectEcmrStore(AnswerHandler instance, Lazy<InstructionSetApi> ecmrStore) {
    instance.ecmrStore = ecmrStore;
  }

  public static void injectObtaLiaConfig(AnswerHandler instance, Lazy<ObtaLiaLauncher> obtaLiaConfig) {
    instance.obtaLiaConfig = obtaLiaConfig;
  }

  public static void injectTrailerCoupler(AnswerHandler instance, Lazy<TrailerRepository> trailerCoupler) {
    instance.trailerCoupler = trailerCoupler;
  }

  public static void injectMessageService(AnswerHandler instance, Lazy<MailService> messageService) {
    instance.messageService = messageService;
  }

  public static void injectPlanningService(AnswerHandler instance, Lazy<PlanningRepository> planningService) {
    instance.planningService = planningService;
  }

  /**
   * Overwrites any earlier value, so calling it again swaps the provider the handler will use.
   */
  public static void injectPlanningStateService(AnswerHandler instance,
      Lazy<PlanningTaskExecutor> planningStateService) {
    instance.planningStateService = planningStateService;
  }
}
