/*
 * Wires the sensor side. provideSensorSender builds a SensorCommunicationSender from the REST
 * service, request factory and login interactor. provideSensorController wraps a sender in a
 * SensorProvider. provideSensorReceiver builds a SensorReceiver from the given Gson.
 */
package app.injection;

import app.connection.CloudRequestFactory;
import app.request.RestControl;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import cloud.melvirex.CloudPushListener;
import com.galdavik.txflexapp.sensors.receivers.SensorReceiver;

import sensors.communication.SensorCommunicationSender;
import sensors.communication.SensorSender;

/**
 * Provider methods for sensor sending and receiving; each call builds a new instance.
 */
public class SensorModule {
    /**
     * Builds the SensorSender from the REST service, request factory and login interactor.
     */
    public SensorSender provideSensorSender(RestControl coreService, CloudRequestFactory authProvider, ILoginInteractor userSession) {
        return new SensorCommunicationSender(coreService, authProvider, userSession);
    }

    /**
     * SensorProvider registers itself on the event bus when built, so each call adds another
     * subscriber.
     */
    public SensorController provideSensorController(SensorSender sensorSender) {
        return new SensorProvider(sensorSender);
    }

    /**
     * Returned as a CloudPushListener, so callers see only the listener type, never SensorReceiver
     * itself.
     */
    public CloudPushListener provideSensorReceiver(Gson gson) {
        return new SensorReceiver(gson);
    }
}
