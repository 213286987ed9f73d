/*
 * Injects the home presenter into a NoCommunicationActivity by assigning its presenter field
 * directly, so that field must be visible from this package.
 */
package ui.activity.injection;

import app.home.HomePresenter;

import com.galdavik.txflexapp.core.nocommunication.views.activities.NoCommunicationActivity;

public final class NoCommunicationActivityMembersInjector {
  public static void injectStatusListener(NoCommunicationActivity noCommunicationActivity,
                                          HomePresenter homePresenter) {
    noCommunicationActivity.presenter=homePresenter;
  }
}
