package com.galdavik.txflexapp.parsers;

import app.di.DeviceConnectionController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the DeviceConnectionController field of XmlParserDisconnect; the constructor calls this
 * through the app component so handleDisconnect has a target.
 */
public final class XmlParserDisconnect_MembersInjector implements MembersInjector<XmlParserDisconnect> {
  private final Provider<DeviceConnectionController> deviceConnectionControllerProvider;

  public XmlParserDisconnect_MembersInjector(Provider<DeviceConnectionController> deviceConnectionControllerProvider) {
    this.deviceConnectionControllerProvider = deviceConnectionControllerProvider;
  }

  public static MembersInjector<XmlParserDisconnect> create(Provider<DeviceConnectionController> deviceConnectionControllerProvider) {
    return new XmlParserDisconnect_MembersInjector(deviceConnectionControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserDisconnect instance) {
    injectDeviceConnectionController(instance, deviceConnectionControllerProvider.get());
  }

  public static void injectDeviceConnectionController(XmlParserDisconnect instance,
      DeviceConnectionController deviceConnectionController) {
    instance.deviceConnectionController = deviceConnectionController;
  }
}
