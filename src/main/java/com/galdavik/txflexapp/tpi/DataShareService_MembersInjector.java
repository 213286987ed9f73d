package com.galdavik.txflexapp.tpi;

import dagger.MembersInjector;

import app.control.DriverController;
import app.di2.DeviceConnectionController;
import app.instructionset.InstructionSetApi;
import app.mail.MailService;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;

import config.flags.FeedbackStore;

import pb.a_2;

/**
 * Sets the eight dependency fields of a DataShareService from their providers; each field is
 * assigned directly, so those fields must stay non-private.
 */
public final class DataShareService_MembersInjector implements MembersInjector<DataShareService> {
  /**
   * Field names follow the DataShareService field they fill, not the provided type, so this
   * MailService provider fills textMessageController.
   */
  private final a_2<MailService> textMessageControllerProvider;

  private final a_2<DriverController> driverControllerProvider;

  /**
   * A FeedbackStore fills activityController; renaming either side breaks the matching static
   * inject method.
   */
  private final a_2<FeedbackStore> activityControllerProvider;

  private final a_2<PlanningRepository> planningControllerProvider;

  private final a_2<PlanningTaskExecutor> planningStatusControllerProvider;

  private final a_2<ISensorDataEnricher> sensorDataEnricherProvider;

  private final a_2<InstructionSetApi> instructionsetControllerProvider;

  private final a_2<DeviceConnectionController> deviceConnectionControllerProvider;

  /**
   * Providers are stored only; get() is deferred until injectMembers runs, once per injected
   * instance.
   */
  public DataShareService_MembersInjector(
      a_2<MailService> textMessageControllerProvider,
      a_2<DriverController> driverControllerProvider,
      a_2<FeedbackStore> activityControllerProvider,
      a_2<PlanningRepository> planningControllerProvider,
      a_2<PlanningTaskExecutor> planningStatusControllerProvider,
      a_2<ISensorDataEnricher> sensorDataEnricherProvider,
      a_2<InstructionSetApi> instructionsetControllerProvider,
      a_2<DeviceConnectionController> deviceConnectionControllerProvider) {
    this.textMessageControllerProvider = textMessageControllerProvider;
    this.driverControllerProvider = driverControllerProvider;
    this.activityControllerProvider = activityControllerProvider;
    this.planningControllerProvider = planningControllerProvider;
    this.planningStatusControllerProvider = planningStatusControllerProvider;
    this.sensorDataEnricherProvider = sensorDataEnricherProvider;
    this.instructionsetControllerProvider = instructionsetControllerProvider;
    this.deviceConnectionControllerProvider = deviceConnectionControllerProvider;
  }

  /**
   * Every call pulls a fresh value from each provider, so whether instances are shared depends on
   * the provider's scope, not on this class.
   */
  @Override
  public void injectMembers(DataShareService instance) {
    // Order follows the constructor parameter order; no field depends on another here, so
    // reordering is harmless.
    injectTextMessageController(instance, textMessageControllerProvider.get());
    injectDriverController(instance, driverControllerProvider.get());
    injectActivityController(instance, activityControllerProvider.get());
    injectPlanningController(instance, planningControllerProvider.get());
    injectPlanningStatusController(instance, planningStatusControllerProvider.get());
    injectSensorDataEnricher(instance, sensorDataEnricherProvider.get());
    injectInstructionsetController(instance, instructionsetControllerProvider.get());
    injectDeviceConnectionController(instance, deviceConnectionControllerProvider.get());
  }

  /**
   * Factory entry point; argument order must match the constructor exactly, since several types
   * would be silently swapped only if they were identical.
   */
  public static MembersInjector<DataShareService> create(
      a_2<MailService> textMessageControllerProvider,
      a_2<DriverController> driverControllerProvider,
      a_2<FeedbackStore> activityControllerProvider,
      a_2<PlanningRepository> planningControllerProvider,
      a_2<PlanningTaskExecutor> planningStatusControllerProvider,
      a_2<ISensorDataEnricher> sensorDataEnricherProvider,
      a_2<InstructionSetApi> instructionsetControllerProvider,
      a_2<DeviceConnectionController> deviceConnectionControllerProvider) {
    return new DataShareService_MembersInjector(
        textMessageControllerProvider,
        driverControllerProvider,
        activityControllerProvider,
        planningControllerProvider,
        planningStatusControllerProvider,
        sensorDataEnricherProvider,
        instructionsetControllerProvider,
        deviceConnectionControllerProvider);
  }

  /**
   * Static setters let a caller inject a single field without building the whole injector.
   */
  public static void injectTextMessageController(DataShareService instance,
      MailService textMessageController) {
    instance.textMessageController = textMessageController;
  }

  public static void injectDriverController(DataShareService instance,
      DriverController driverController) {
    instance.driverController = driverController;
  }

  public static void injectActivityController(DataShareService instance,
      FeedbackStore activityController) {
    instance.activityController = activityController;
  }

  public static void injectPlanningController(DataShareService instance,
      PlanningRepository planningController) {
    instance.planningController = planningController;
  }

  public static void injectPlanningStatusController(DataShareService instance,
      PlanningTaskExecutor planningStatusController) {
    instance.planningStatusController = planningStatusController;
  }

  public static void injectSensorDataEnricher(DataShareService instance,
      ISensorDataEnricher sensorDataEnricher) {
    instance.sensorDataEnricher = sensorDataEnricher;
  }

  public static void injectInstructionsetController(DataShareService instance,
      InstructionSetApi instructionsetController) {
    instance.instructionsetController = instructionsetController;
  }

  public static void injectDeviceConnectionController(DataShareService instance,
      DeviceConnectionController deviceConnectionController) {
    instance.deviceConnectionController = deviceConnectionController;
  }
}
