/*
 * Fills the eight dependency fields of an existing DataShareService from a set of providers. The
 * constructor or create stores one Provider per dependency; injectMembers then calls get() on each
 * provider in a fixed order and passes the result to the matching static inject method, which
 * assigns the field directly. Those static methods can also be called alone to set a single field,
 * which works only because the target fields are reachable from this package. Nothing is checked,
 * so whatever a provider returns, null included, is stored as is.
 */
package com.galdavik.txflexapp.tpi;

import dagger.MembersInjector;

import app.control.DriverController;
import app.di.DeviceConnectionController;
import app.instructionset.InstructionSetApi;
import app.mail.MailService;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;

import config.flags.FeedbackStore;

import javax.inject.Provider;

public final class DataShareService_MembersInjector implements MembersInjector<DataShareService> {
  /**
   * Each provider is kept for the life of the injector and asked again on every injectMembers
   * call, so a provider that builds a new object per get() gives each injected instance its own
   * copy.
   */
  private final Provider<MailService> textMessageControllerProvider;

  private final Provider<DriverController> driverControllerProvider;

  private final Provider<FeedbackStore> activityControllerProvider;

  private final Provider<PlanningRepository> planningControllerProvider;

  private final Provider<PlanningTaskExecutor> planningStatusControllerProvider;

  private final Provider<ISensorDataEnricher> sensorDataEnricherProvider;

  private final Provider<InstructionSetApi> instructionsetControllerProvider;

  private final Provider<DeviceConnectionController> deviceConnectionControllerProvider;

  /**
   * Providers are stored without null checks; a null provider fails only later, when injectMembers
   * calls get() on it.
   */
  public DataShareService_MembersInjector(
      Provider<MailService> textMessageControllerProvider,
      Provider<DriverController> driverControllerProvider,
      Provider<FeedbackStore> activityControllerProvider,
      Provider<PlanningRepository> planningControllerProvider,
      Provider<PlanningTaskExecutor> planningStatusControllerProvider,
      Provider<ISensorDataEnricher> sensorDataEnricherProvider,
      Provider<InstructionSetApi> instructionsetControllerProvider,
      Provider<DeviceConnectionController> deviceConnectionControllerProvider) {
    this.textMessageControllerProvider = textMessageControllerProvider;
    this.driverControllerProvider = driverControllerProvider;
    this.activityControllerProvider = activityControllerProvider;
    this.planningControllerProvider = planningControllerProvider;
    this.planningStatusControllerProvider = planningStatusControllerProvider;
    this.sensorDataEnricherProvider = sensorDataEnricherProvider;
    this.instructionsetControllerProvider = instructionsetControllerProvider;
    this.deviceConnectionControllerProvider = deviceConnectionControllerProvider;
  }

  @Override
  public void injectMembers(DataShareService instance) {
    // Fields are set in this order and every get() runs on the calling thread; if one provider
    // throws, the fields before it stay set and the ones after it keep their previous values.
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
   * Static factory equal to the constructor, with the result typed as the MembersInjector
   * interface so callers depend only on injectMembers.
   */
  public static MembersInjector<DataShareService> create(
      Provider<MailService> textMessageControllerProvider,
      Provider<DriverController> driverControllerProvider,
      Provider<FeedbackStore> activityControllerProvider,
      Provider<PlanningRepository> planningControllerProvider,
      Provider<PlanningTaskExecutor> planningStatusControllerProvider,
      Provider<ISensorDataEnricher> sensorDataEnricherProvider,
      Provider<InstructionSetApi> instructionsetControllerProvider,
      Provider<DeviceConnectionController> deviceConnectionControllerProvider) {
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
   * Overwrites the field unconditionally, so calling any of these setters after injectMembers
   * replaces what the provider supplied.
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
