/*
 * Sends a sensor snapshot to the cloud connector. It checks connectivity, logs every sensor field,
 * wraps the snapshot with the logged-in vehicle's id in a SensorSendMessage, and passes a POST
 * request built by the CloudRequestFactory to the shared RestControl.
 */
package sensors.communication;

import app.connection.CloudRequestFactory;

import app.context.FlexApplication;

import app.request.RestControl;

import app.request.Request;

import app.util.NetworkUtility;
import app.util.ToastUtility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.sensors.serviceaccess.cloudconnectorservice.datacontracts.SensorSendMessage;
import com.galdavik.txflexapp.sensors.serviceaccess.cloudconnectorservice.datacontracts.Sensors;

/**
 * The login interactor must already hold a vehicle and a login session once sendSensors passes the
 * network check, since both are dereferenced without null checks.
 */
public class SensorCommunicationSender implements SensorSender {
	
	public final RestControl requestSender;
	public final ILoginInteractor loginInteractor;
	public final CloudRequestFactory sensorsApi;
	
	public SensorCommunicationSender(final RestControl requestSender, final CloudRequestFactory sensorsApi, final ILoginInteractor loginInteractor) {
		this.requestSender = requestSender;
		this.loginInteractor = loginInteractor;
		this.sensorsApi = sensorsApi;
	}
	
	/**
	 * Without a network the snapshot is dropped, not retried: the user sees a toast and no request
	 * is built.
	 */
	@Override
	public void sendSensors(final Sensors sensors) {
		if(!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
			ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.network_unavailable));
			return;
		}
		
		// These locals feed only the log line below; the message is built from the Sensors object
		// directly, and cloudConnectorLink is not passed to the request.
		int vehicleId = loginInteractor.getVehicle().getVehicleId();
		final String cloudConnectorLink = loginInteractor.getLoginSession().getCloudConnectorUrl();
		String os = sensors.getFlexDeviceOs();
		String osVersion = sensors.getFlexDeviceOsVersion();
		String manufacturer = sensors.getFlexDeviceManufacturer();
		String device = sensors.getFlexDeviceName();
		String bluetoothname = sensors.getFlexBluetoothName();
		String appVersion = sensors.getFlexDeviceAppVersion();
		boolean serverConnected = sensors.isFlexConnected();
		boolean wifi = sensors.isWifiConnected();
		int gpsState = sensors.getGpsState();
		int gpsSatellites = sensors.getGpsSatellites();
		int batteryLevel = sensors.getBatteryPercentage();
		String networkProvider = sensors.getCommunicationProvider();
		int signalQuality = sensors.getSignalQuality();
		int camScannerAppStatus = sensors.getCamScannerAppStatus();
		String camScannerAppLic = sensors.getCamScannerAppLicense();
		
		LogUtility.log("SensorCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS,
				"try send sensors.createfromvehicle message to server " +
						"(vehicleId:" + vehicleId +
						" - cloudconnector url: " + cloudConnectorLink +
						" - endpoint: " + "api/v1/sensors/createfromvehicle" +
						" - OS: " + os +
						" - OSVersion: " + osVersion +
						" - manufacturer: " + manufacturer +
						" - device: " + device +
						" - bluetoothname: " + bluetoothname +
						" - appVersion: " + appVersion +
						" - serverConnected: " + serverConnected +
						" - wifi: " + wifi +
						" - gpsState: " + gpsState +
						" - #Sattelites: " + gpsSatellites +
						" - batteryLevel: " + batteryLevel +
						" - networkProvider: " + networkProvider +
						" - signalQuality: " + signalQuality +
						" - camScannerAppStatus: " + camScannerAppStatus +
						" - camScannerAppLic: " + camScannerAppLic +
						")");
		
		// The vehicle id is read from the interactor a second time here rather than taken from
		// vehicleId.
		final SensorSendMessage sensorMessageContent = new SensorSendMessage(loginInteractor.getVehicle().getVehicleId(), sensors);
		
		// The endpoint string repeats the one in the log message, so both must change together for
		// the logs to stay accurate.
		final Request.Builder builder = sensorsApi.createRequest(sensorMessageContent)
				.withMethod(Request.HttpMethod.POST)
				.withType("SENSORS_INFO")
				.withEndpoint("api/v1/sensors/createfromvehicle");
		
		// The method returns nothing, so the caller never learns whether the server accepted the
		// snapshot.
		this.requestSender.addRequest(builder.build());
	}
}
