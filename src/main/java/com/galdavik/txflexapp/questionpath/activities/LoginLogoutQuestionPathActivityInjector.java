/*
 * Static setters that each assign one collaborator straight to a field of
 * LoginLogoutQuestionPathActivity: the PlanningSender goes to dataListener, the InstructionSetApi
 * to mQpTypeResolver and the RegistrationHistoryService to mRegistrationHistory, with no checks.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.comm.PlanningSender;
import app.registration.RegistrationHistoryService;
import app.instructionset.InstructionSetApi;

public final class LoginLogoutQuestionPathActivityInjector {

  public static void injectDriverSession(LoginLogoutQuestionPathActivity instance,
      PlanningSender planningSender) {
    instance.dataListener = planningSender;
  }

  public static void injectAuthState(LoginLogoutQuestionPathActivity instance,
      InstructionSetApi instructionSetApi) {
    instance.mQpTypeResolver = instructionSetApi;
  }

  public static void injectUserContext(LoginLogoutQuestionPathActivity instance,
      RegistrationHistoryService registrationHistory) {
    instance.mRegistrationHistory = registrationHistory;
  }
}
