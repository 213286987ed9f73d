/*
 * Dagger members injector for GeofenceBroadcastReceiver. create wraps a provider; injectMembers
 * takes a controller from it on every call and writes it into the receiver's field through the
 * static helper. The helper can also be called directly with a controller that is already built.
 */
package com.galdavik.txflexapp.geofence;

import app.geofence.GeofenceController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Gives a GeofenceBroadcastReceiver the geofence controller that handles the entered regions.
 */
public final class GeofenceBroadcastReceiver_MembersInjector implements MembersInjector<GeofenceBroadcastReceiver> {
  private final Provider<GeofenceController> geofenceLocationControllerProvider;

  public GeofenceBroadcastReceiver_MembersInjector(Provider<GeofenceController> geofenceLocationControllerProvider) {
    this.geofenceLocationControllerProvider = geofenceLocationControllerProvider;
  }

  public static MembersInjector<GeofenceBroadcastReceiver> create(Provider<GeofenceController> geofenceLocationControllerProvider) {
    return new GeofenceBroadcastReceiver_MembersInjector(geofenceLocationControllerProvider);
  }

  @Override
  public void injectMembers(GeofenceBroadcastReceiver instance) {
    // get() is called once per injection, so the provider's binding decides whether receivers
    // share one controller.
    injectGeofenceLocationController(instance, geofenceLocationControllerProvider.get());
  }

  public static void injectGeofenceLocationController(GeofenceBroadcastReceiver instance, GeofenceController geofenceLocationController) {
    instance.geofenceLocationController = geofenceLocationController;
  }
}
