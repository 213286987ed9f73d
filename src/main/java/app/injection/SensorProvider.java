/*
 * Collects device and network readings for a FLEX device and sends them as one Sensors object
 * through SensorSender. Construction creates the telephony and GNSS listeners and registers with
 * EventBus; a LogoutEvent or LoginEvent then drives the rest. A LoginEvent with a non-empty user
 * starts signal-strength and satellite updates and, 30 seconds later, the first connectivity
 * check. Each check runs on an io thread, stores its result in connected, sends a fresh Sensors
 * snapshot and schedules itself again one hour later on the main-thread handler. A LogoutEvent
 * cancels the pending check and stops both listeners, and loggedIn guards both paths against
 * repeats.
 */
package app.injection;

import app.context.FlexApplication;
import androidx.core.content.ContextCompat;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import app.scanner.SessionManager;
import app.util.NetworkUtility;
import app.util.PackageUtility;
import app.util.BatteryUtils;
import app.util.LocationUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.galdavik.txflexapp.FlexStandaloneApp;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.login.models.pojo.events.LogoutEvent;
import com.galdavik.txflexapp.sensors.serviceaccess.cloudconnectorservice.datacontracts.Sensors;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sensors.communication.SensorSender;

/**
 * A class whose task is to check connection settings and also all data which could be needed by a FLEX device.
 */
public class SensorProvider implements SensorController {

    /**
     * Log tag passed as the first argument to every LogUtility call in this class.
     */
    private static final String CLASS = "SensorProvider";

    private final SensorSender sensorSender;
    /**
     * Set only by onUserLoggedIn and cleared by onUserLoggedOut; connectionCheckTask does nothing
     * while it is false, which ends the hourly cycle.
     */
    private boolean loggedIn;

    private LocationManager locationManager;
    private GnssStatus.Callback gnssCallback;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Number of satellites used in the last GNSS fix, written by the GNSS callback; stays 0 until
     * the first callback arrives.
     */
    private int satelliteCount;
    /**
     * Latest value from the telephony listener; null until the first update, and left unchanged
     * after telephony updates stop.
     */
    private SignalStrength signalStrength;
    /**
     * Result of the last connectivity check; false until one finishes, and set false again on
     * error.
     */
    private boolean connected;
    /**
     * Bound to the main looper, so connectionCheckTask always starts on the main thread even when
     * it is posted from the io-thread observer below.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Without a login the task neither checks nor reposts itself. A check already running
            // at logout can still post once more, and that later run stops here.
            if (loggedIn) {
                Observable<Boolean> observable = createFlexCheck();
                // fromCallable emits one value and then completes, so onNext stores the result
                // before onComplete builds and sends the snapshot. No observeOn is used, so these
                // callbacks run on the io thread.
                observable.subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        setConnected(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtility.log(CLASS, LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS,
                                String.format("checkFlexConnected() failed error: %s", e.getMessage()));
                        // A failed check counts as offline, but the snapshot is still sent and the
                        // next check still scheduled, so one error does not stop the cycle.
                        setConnected(false);
                        sensorSender.sendSensors(buildSensors());
                        // 60 * 60 * 1000 ms = 3,600,000 ms, one hour between checks.
                        handler.postDelayed(connectionCheckTask, 60 * 60 * 1000);
                    }

                    @Override
                    public void onComplete() {
                        sensorSender.sendSensors(buildSensors());
                        handler.postDelayed(connectionCheckTask, 60 * 60 * 1000);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
            }
        }
    };

    /**
     * Only prepares listeners; no system updates are requested until login. Registering here makes
     * EventBus hand over any sticky login or logout event already posted.
     */
    public SensorProvider(SensorSender sensorSender) {
        this.sensorSender = sensorSender;
        initTelephonyListener();
        initLocationListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS, "wants to register eventbus but was already registered!");
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean hasPhonePermission() {
        // Returns NetworkUtility's Wi-Fi availability, which fills the Sensors argument right
        // after isConnected.
        return NetworkUtility.isWifiAvailable(FlexApplication.getAppContext());
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    private void initLocationListener() {
        locationManager = (LocationManager) FlexStandaloneApp.getAppContext2().getSystemService(Context.LOCATION_SERVICE);
        gnssCallback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                super.onSatelliteStatusChanged(status);
                final int satelliteCount = status.getSatelliteCount();
                int fixedSatellites = 0;
                for (int i = 0; i < satelliteCount; i++) {
                    if (status.usedInFix(i)) {
                        fixedSatellites++;
                    }
                }
                // The local satelliteCount shadows the field, so the outer instance is named
                // explicitly.
                SensorProvider.this.satelliteCount = fixedSatellites;
                LogUtility.log(CLASS, LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS, "initLocationInfoRequest(): satelliteCount - " + fixedSatellites);
            }
        };
    }

    private void initTelephonyListener() {
        telephonyManager = (TelephonyManager) FlexApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                SensorProvider.this.signalStrength = signalStrength;
            }
        };
    }

    private Observable<Boolean> createFlexCheck() {
        // Deferred: the reachability check runs only on subscription, on the scheduler chosen by
        // subscribeOn.
        return Observable.fromCallable(() -> checkFlexConnection());
    }

    private static Boolean checkFlexConnection() throws Exception {
        return NetworkUtility.isInternetReachable();
    }

    private Sensors buildSensors() {
        // Arguments are positional and must follow the Sensors constructor order; each getter is
        // read at send time, so the snapshot reflects current values.
        return new Sensors(getOsName(), getOsVersion(), getManufacturer(),
                getModel(), getSimSerial(), getDeviceUid(), isConnected(),
                hasPhonePermission(), getGpsFixQuality(), getSatelliteCount(),
                getBatteryState(), getSerialNumber(), getSignalStrengthPercent(), getNetworkType(), getScannerErrorCode());
    }

    @Override
    public int getBatteryState() {
        return BatteryUtils.getBatteryLevel();
    }

    @Override
    public String getScannerErrorCode() {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Falls back to -1 when nothing is stored, giving "-1"; the int cast keeps only the low 32
        // bits of a larger stored long.
        long code = prefs.readLong("scanner_error_code", -1L);
        return Integer.toString((int) code);
    }

    @Override
    public int getNetworkType() {
        return SessionManager.getInstance(FlexApplication.getAppContext()).getNetworkType();
    }

    @Override
    public String getSerialNumber() {
        // Fills the serial-number argument of Sensors with NetworkUtility's carrier name.
        return NetworkUtility.getCarrierName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserLoggedIn(LoginEvent loginEvent) {
        // Ignores null events and empty users; the loggedIn check stops repeated login events from
        // registering listeners or posting the task twice.
        if (loginEvent != null && !loginEvent.getUser().isEmtpy()) {
            if (!loggedIn) {
                loggedIn = true;
                subscribeTelephony();
                subscribeLocation();
                // First check after 30 * 1000 ms = 30 seconds; later checks follow hourly from the
                // observer.
                handler.postDelayed(connectionCheckTask, 30 * 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserLoggedOut(LogoutEvent logoutEvent) {
        // Does nothing unless logged in, so a sticky LogoutEvent delivered at registration before
        // any login has no effect.
        if (loggedIn) {
            if (handler != null) {
                handler.removeCallbacks(connectionCheckTask);
            }
            unsubscribeLocation();
            unsubscribeTelephony();
            loggedIn = false;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getSimSerial() {
        return "";
    }

    @Override
    public String getDeviceUid() {
        // Supplies the app version name from PackageUtility as the device uid value.
        return PackageUtility.getVersionName();
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsName() {
        return "android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public int getSatelliteCount() {
        // Reports 0 while location is disabled, whatever count the callback last stored.
        return LocationUtils.isLocationEnabled() ? satelliteCount : 0;
    }

    @Override
    public int getGpsFixQuality() {
        if (LocationUtils.isLocationEnabled()) {
            // Three results: 0 with location on and at least 3 satellites, 1 with location on and
            // fewer, 2 with location off; for example 2 satellites with location on gives 1.
            return satelliteCount >= 3 ? 0 : 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getSignalStrengthPercent() {
        // no signal update received yet
        if (signalStrength == null) {
            return 0;
        }
        // Maps the level from NONE_OR_UNKNOWN through GOOD to 0, 25, 50 and 75; any other level,
        // such as GREAT, falls to the default of 100.
        int level = signalStrength.getLevel();
        switch (level) {
            case CellSignalStrength.SIGNAL_STRENGTH_NONE_OR_UNKNOWN:
                level = 0;
                break;
            case CellSignalStrength.SIGNAL_STRENGTH_POOR:
                level = 25;
                break;
            case CellSignalStrength.SIGNAL_STRENGTH_MODERATE:
                level = 50;
                break;
            case CellSignalStrength.SIGNAL_STRENGTH_GOOD:
                level = 75;
                break;
            default:
                level = 100;
                break;

        }
        return level;
    }

    private void unsubscribeTelephony() {
        if (telephonyManager != null) {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS, "unsubscribeForTelephonyInfo");
            // LISTEN_NONE stops signal updates for this listener; signalStrength keeps its last
            // value.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } else {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS, "unsubscribeForTelephonyInfo failed!");
        }
    }

    private void subscribeTelephony() {
        if (telephonyManager != null) {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS, "subscribeForTelephonyInfo");
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS, "subscribeForTelephonyInfo failed!");
        }
    }

    private void subscribeLocation() {
        if (locationManager != null) {
            // Without fine location permission nothing is registered and nothing is logged, so
            // satelliteCount stays at its last value.
            int status = ContextCompat.checkSelfPermission(FlexApplication.getAppContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (status == PackageManager.PERMISSION_GRANTED) {
                LogUtility.log(CLASS, LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS, "subscribeForLocationInfo via GnssStatusCallback");
                locationManager.registerGnssStatusCallback(gnssCallback, null);
            }
        } else {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS, "subscribeForLocationInfo failed!");
        }
    }

    private void unsubscribeLocation() {
        if (locationManager != null) {
            LogUtility.log(CLASS, LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS,
                    "unsubscribeForLocationInfo via GnssStatusCallback");
            // Runs on every logout, including when missing permission kept the callback from being
            // registered.
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        }
    }
}
