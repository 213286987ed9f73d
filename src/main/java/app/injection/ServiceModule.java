/*
 * Builds the app's communication objects, each method returning a newly constructed adapter typed
 * only as its sender, handler or target interface. Only newAuthenticationHandler takes arguments;
 * every other method calls a no-argument constructor. No instance is cached, so each call yields a
 * separate object.
 */
package app.injection;

import app.comm.AuthenticationAdapter;
import app.comm.AuthenticationHandler;
import app.comm.DiagnosticsAdapter;
import app.comm.DiagnosticsSender;
import app.comm.PictureAdapter;
import app.comm.PictureSender;
import app.comm.RddAdapter;
import app.comm.RddSender;
import app.comm.RouteAdapter;
import app.comm.RouteSender;
import app.comm.SettingsAdapter;
import app.comm.SettingsSender;
import app.comm.IdentificationAdapter;
import app.comm.IdentificationSender;
import app.comm.SensorConfigAdapter;
import app.comm.SensorConfigSender;
import app.comm.TrailerTemperatureCommAdapter;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.di.DeviceConnectionController;

import comm.TrailerTemperatureTarget;

public final class ServiceModule {

    /**
     * The three controllers go straight into AuthenticationAdapter in the same order, so a change
     * to that constructor's parameters must be mirrored in this signature.
     */
    public AuthenticationHandler newAuthenticationHandler(ServiceTimesController serviceTimesController,
                                                EcoAssistantController ecoAssistantController,
                                                DeviceConnectionController deviceConnectionController) {
        return new AuthenticationAdapter(serviceTimesController, ecoAssistantController, deviceConnectionController);
    }

    public DiagnosticsSender newDiagnosticsSender() {
        return new DiagnosticsAdapter();
    }

    public IdentificationSender newIdentificationSender() {
        return new IdentificationAdapter();
    }

    public PictureSender newPictureSender() {
        return new PictureAdapter();
    }

    public RddSender newRddSender() {
        return new RddAdapter();
    }

    public RouteSender newRouteSender() {
        return new RouteAdapter();
    }

    public SettingsSender newSettingsSender() {
        return new SettingsAdapter();
    }

    public SensorConfigSender newSensorConfigSender() {
        return new SensorConfigAdapter();
    }

    /**
     * The return type comes from the comm package, while the implementation comes from app.comm,
     * unlike the other sender pairs, which both come from app.comm.
     */
    public TrailerTemperatureTarget newTrailerTemperatureTarget() {
        return new TrailerTemperatureCommAdapter();
    }
}
