/*
 * Provides static setters for BaseActivity's login, logout and tracking collaborators. The login
 * interactor must be set before onCreate, which calls its load method; logoutInteractor gates
 * every activity start.
 */
package com.galdavik.txflexapp.core.views.activities;

import tracking.TrackingBlockCommunicator;

import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;

public final class BaseActivityInteractorInjector {

  public static void injectLoginInteractor(BaseActivity instance, ILoginInteractor loginInteractor) {
    instance.loginInteractor = loginInteractor;
  }

  public static void injectLogoutInteractor(BaseActivity instance, ILogoutInteractor logoutInteractor) {
    instance.logoutInteractor = logoutInteractor;
  }

  public static void injectTrackingBlockCommunicator(BaseActivity instance, TrackingBlockCommunicator trackingBlockCommunicator) {
    // Used when background location is granted, to stop and restart tracking.
    instance.trackingBlockCommunicator = trackingBlockCommunicator;
  }
}
