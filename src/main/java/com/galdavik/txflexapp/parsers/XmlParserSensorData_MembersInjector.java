/*
 * Sets the sensorController field of XmlParserSensorData from a Provider. The static create method
 * and the constructor only store the provider. Each injectMembers call asks the provider for a
 * value and passes it to injectSensorController, which writes the package-visible field directly,
 * so this class has to stay in the parser's package.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import item.store.ItemRepository;

import javax.inject.Provider;

public final class XmlParserSensorData_MembersInjector
        implements MembersInjector<XmlParserSensorData> {
    private final Provider<ItemRepository> sensorControllerProvider;

    public XmlParserSensorData_MembersInjector(
            Provider<ItemRepository> sensorControllerProvider) {
        this.sensorControllerProvider = sensorControllerProvider;
    }

    public static MembersInjector<XmlParserSensorData> create(
            Provider<ItemRepository> sensorControllerProvider) {
        return new XmlParserSensorData_MembersInjector(sensorControllerProvider);
    }

    public static void injectSensorController(XmlParserSensorData instance,
                                              ItemRepository sensorController) {
        instance.sensorController = sensorController;
    }

    @Override
    public void injectMembers(XmlParserSensorData instance) {
        injectSensorController(instance, sensorControllerProvider.get());
    }
}
