/*
 * Starts routes in an external navigation app over a remote service client and records waypoint
 * visits it reports back. Callers go through launchRouteAsync, which runs launchRoute on a fresh
 * thread. launchRoute connects the client, waits for the app to answer, then hands the pending
 * route to startRouteNavigation. That method can detour through GpsChecker to get a current
 * position, then calls launchBrilabexRoute, which uploads a precomputed route file or a generated
 * JSON itinerary. Launch state is kept in static flags (launching, launchInProgress, connected)
 * and in the pending route (currentRoute), which either launchRoute or the app-started event
 * consumes, whichever comes first.
 */
package route.navigation;

import app.util.TimeUtility;
import app.util.ToastUtility;

import app.model.enums.MailboxType;

import app.files.FilesUtility;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import app.mail.MailService;

import app.context.FlexApplication;

import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;

import tracking.DocumentResultCallbacks;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEventType;
import analytics.AnalyticsParam;


import app.routedata.StoredRoute;
import app.routedata.RoutePoint;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.route.controllers.RouteController;

import model.GpsInfo;
import model.RouteOptions;

import navigation.remote.NavigationListener;
import navigation.remote.NavigationServiceClient;
import navigation.remote.RouteCalls;
import navigation.remote.RouteRequestHelper;
import navigation.remote.ServiceCalls;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.widget.Toast;

import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.exception.NavigationException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; most connection and position state lives in
 * static fields, so it is shared by every caller.
 */
public final class RouteNavigation {

	private static final String TAG = "RouteNavigation";

	/**
	 * Created lazily by getInstance; the constructor also connects the navigation client.
	 */
	public static RouteNavigation singleInstance;
	/**
	 * Single background thread for the enable call that checkAppRunningAsync must not make on the
	 * UI thread.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Held only while checkAppRunningAsync runs; it is set back to false in its finally block, so
	 * it does not cover a task still queued on the executor.
	 */
	public static AtomicBoolean serviceCheckBusy = new AtomicBoolean(false);
	/**
	 * Created by the constructor, replaced on demand by startRouteNavigation, and dropped once a
	 * fresh position has been used.
	 */
	public static GpsChecker gpsChecker = null;
	/**
	 * Last known position in degrees; 0/0 is read by isPositionFresh as "no position yet".
	 */
	public static double lastLongitude = 0;
	public static double lastLatitude = 0;
	/**
	 * Seconds since 2000 (TimeUtility) at the last storePosition call.
	 */
	public static long lastFixTime = 0;
	/**
	 * True once the client reports a connection; cleared by resetConnection, by failed
	 * availability checks and by a GeneralException during launch.
	 */
	public static boolean connected = false;

	/**
	 * Current navigation service client; null after resetConnection or after a GeneralException
	 * during launch.
	 */
	public NavigationServiceClient brilabexApi;
	/**
	 * Previous event id seen by onEvent, used to count repeats of the same event.
	 */
	public int lastEventId = -1;
	/**
	 * Number of 1103 events since the last 1105 event; only the first is forwarded to the route
	 * controller.
	 */
	public int triggerCount = 0;
	/**
	 * Number of consecutive repeats of lastEventId, logged when a different event arrives.
	 */
	public int eventRepeatCount = 0;
	public RouteController routeController;
	public MailService messageService;
	public DocumentResultCallbacks routeFileHandler;

	/**
	 * Pending route waiting to be started; setPendingRoute stores it and consumePendingRoute
	 * clears it to null, so only one start path runs it.
	 */
	public StoredRoute currentRoute = new StoredRoute();
	/**
	 * Whether the pending route should start from the current position; stored and cleared
	 * together with currentRoute.
	 */
	public boolean routeReenter = false;

	/**
	 * Set by launchRouteAsync to block overlapping launches; cleared by clearLaunchFlags or when
	 * launchRouteThread ends without a GPS check pending.
	 */
	public static final AtomicBoolean launching = new AtomicBoolean(false);
	/**
	 * Thread running launchRouteThread; launchRouteAsync interrupts it when a stale launch is
	 * replaced.
	 */
	public static Thread navigationThread;
	/**
	 * Seconds since 2000 of the last launchRouteAsync start, compared with an 80 s window.
	 */
	public static long lastLaunchTime = 0;

	/**
	 * Marks a connect started by launchRoute, so onConnected runs an availability check even on
	 * Android 14 and later.
	 */
	public boolean registering = false;

	/**
	 * Route most recently uploaded as a JSON itinerary; routeWaypoint resolves visit events
	 * against it.
	 */
	public StoredRoute launchedRoute = null;
	/**
	 * Waypoints last sent by launchBrilabexRoute, indexed by the waypointId given to each in
	 * buildRouteJson.
	 */
	public List<RouteWaypoint> waypoints = null;
	/**
	 * True after the routing option was sent for the ignore-prohibited mode, so the opposite
	 * option is sent once when that mode is turned off.
	 */
	public boolean itineraryUploaded = false;

	/**
	 * Lazily created by getLocationProvider.
	 */
	public com.google.android.gms.location.FusedLocationProviderClient locationProvider = null;

	/**
	 * Dependency injection fills routeController, messageService and routeFileHandler before any
	 * launch can use them.
	 */
	public RouteNavigation() {
		FlexApplication.getInstance().getAppComponent().inject(this);
		gpsChecker = new GpsChecker();
		connectBrilabex();
	}

	/**
	 * Double-checked creation; on every call an existing but disconnected instance is asked to
	 * reconnect, so callers can use the result without checking the connection first.
	 */
	public static RouteNavigation getInstance() {
		if (singleInstance == null) {
			synchronized ("LOCK") {
				if (singleInstance == null) {
					singleInstance = new RouteNavigation();
				} else {
					if (!connected) {
						singleInstance.connectBrilabex();
					}
				}
			}
		} else {
			if (!connected) {
				singleInstance.connectBrilabex();
			}
		}
		return singleInstance;
	}

	public static double getLastLatitude() {
		return lastLatitude;
	}

	public static double getLastLongitude() {
		return lastLongitude;
	}

	/**
	 * An app counts as installed only if it has a launch intent and that intent resolves to at
	 * least one default activity.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		final List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return !list.isEmpty();
	}

	/**
	 * A position counts as fresh when its age in seconds is within a limit: 240 s when accurate,
	 * 7200 s otherwise. For example, a fix stored at 1000 and checked at 1200 is 200 s old, so it
	 * is fresh in both modes.
	 */
	public static boolean isPositionFresh(boolean accurate) {
		if (lastLongitude == 0 && lastLatitude == 0) {
			return false;
		} else {
			int criticalTime = 2 * 60 * 60;
			if (accurate) {
				criticalTime = 4 * 60;
			}
			return TimeUtility.getSecondsSince2000() - lastFixTime <= criticalTime;
		}
	}

	/**
	 * The toast helpers below must run on the main thread, which is why worker-thread code posts
	 * them through a main-looper Handler; several of them share the same string resource.
	 */
	public static void showLaunchingMessage() {
		ToastUtility.updateToastWithDuration(FlexApplication.getAppContext(),
				FlexApplication.getAppContext()
						.getString(R.string.route_started_with_waypoint_location), Toast.LENGTH_LONG);
	}

	public static void showNoConnectionError() {
		ToastUtility.updateToast(FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_no_connection));
	}

	public static void showWaypointNotFound() {
		ToastUtility.updateToast(FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_no_connection));
	}

	public static void showRemoteErrorRetry() {
		ToastUtility.updateToast(FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_starting));
	}

	public static void showRemoteError() {
		ToastUtility.updateToast(
				FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_starting));
	}

	public static void showGeneralErrorRetry() {
		ToastUtility.updateToast(
				FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_launching_route));
	}

	public static void showGeneralError() {
		ToastUtility.updateToast(FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_launching_route));
	}

	public static void showUnknownError() {
		ToastUtility.updateToast(
				FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_launching_route));
	}

	public static void showNoConnectionRetry() {
		ToastUtility.updateToast(FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_no_connection));
	}

	public static void showConnectionErrorRetry() {
		ToastUtility.updateToast(
				FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_launching_route));
	}

	/**
	 * Shown when the route file import returns nothing.
	 */
	public static void showFileTooBigError() {
		ToastUtility.updateToast(FlexApplication.getAppContext(),
				"Brilabex did not accept file. Probably file is too big.");
	}

	public static void showConnectionError() {
		ToastUtility.updateToast(
				FlexApplication.getAppContext(),
				FlexApplication.getAppContext().getString(R.string.error_launching_route));
	}

	public static void showMessage(String msg) {
		ToastUtility.updateToastWithDuration(FlexApplication.getAppContext(),
				msg, Toast.LENGTH_LONG);
	}

	/**
	 * Resets both launch guards; startRouteNavigation skips this while a GPS check still owns the
	 * launch.
	 */
	public static void clearLaunchFlags() {
		launchInProgress = false;
		launching.set(false);
	}

	/**
	 * Stores degrees with the current time so isPositionFresh can judge the fix's age later.
	 */
	public static void storePosition(double longitude, double latitude) {
		lastLongitude = longitude;
		lastLatitude = latitude;
		lastFixTime = TimeUtility.getSecondsSince2000();
	}

	/**
	 * Reuses an existing client if it answers isAvailable; otherwise it builds a new client for
	 * the first installed navigation package, checked in a fixed order, and then starts the
	 * connection. The connected flag stays false for a new client until onConnected sets it.
	 */
	public void connectBrilabex() {
		if (connected && brilabexApi != null) {
			return;
		}
		boolean isRunning = false;
		try {
			brilabexApi = NavigationServiceClient.getInstance();
			isRunning = true;
			connected = true;
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
					"RouteNavigation - STEP 1 Register service - (a.1) API was running so connected (still to quality check)");
		} catch (Exception ignored) {
		}

		// getInstance may return a client whose service is gone, so the availability probe decides
		// whether it can be reused.
		if (isRunning) {
			try {
				brilabexApi.isAvailable();
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
						"RouteNavigation - STEP 1 Register service - (a.2) API was running [OK]");
			} catch (Exception e) {
				isRunning = false;
			}
		}

		final Context context = FlexApplication.getAppContext();

		if (!isRunning) {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
					"RouteNavigation - STEP 1 Register service - (b) new API needs to be constructed.");
			BrilabexEventListener brilabexEventListener = new BrilabexEventListener();
			// Package order sets priority: if more than one app is installed, the first match
			// wins.
			if (isAppInstalled(context, "com.brilabex.fleet")) {
				brilabexApi = NavigationServiceClient.initialize(context, "com.brilabex.fleet",
						"com.brilabex.fleet.BrilabexService", brilabexEventListener);
			} else if (isAppInstalled(context, "com.brilabex.truck")) {
				brilabexApi = NavigationServiceClient.initialize(context, "com.brilabex.truck",
						"com.brilabex.truck.BrilabexService", brilabexEventListener);
			} else if (isAppInstalled(context, "com.brilabex.aura")) {
				brilabexApi = NavigationServiceClient.initialize(context, "com.brilabex.aura",
						"com.brilabex.aura.BrilabexService", brilabexEventListener);
			} else {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
						"RouteNavigation - NO BRILABEX APK installed!");
				return;
			}
			// A freshly initialized client is not connected until the listener's onConnected
			// callback runs.
			connected = false;
		}

		LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
				"RouteNavigation - STEP 1 Register service - (c) Call connect.");
		// From Android 14 the service is bound through ServiceBinder; older versions use the
		// client's own connect call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ServiceBinder.bind(context, brilabexApi);
		} else {
			brilabexApi.connect();
		}
	}

	/**
	 * Returns null when no flag is set, so buildRoutePart leaves out the directives key
	 * altogether.
	 */
	public JSONObject buildDirectives(boolean isCar, boolean ignoreProhibited, boolean ignoreOneways) {
		if (!isCar && !ignoreProhibited && !ignoreOneways) {
			return null;
		}
		JSONObject directives = new JSONObject();
		try {
			if (isCar) {
				directives.put("routeComputeType", "car");
			}
			if (ignoreProhibited) {
				directives.put("ignoreProhibited", true);
			}
			if (ignoreOneways) {
				directives.put("ignoreOneWays", true);
			}
		} catch (JSONException e) {
			directives = null;
		}
		return directives;
	}

	/**
	 * Coordinates are sent as integers scaled by 100000 and truncated, so latitude 52.123456
	 * becomes 5212345. The same value fills both the plain and the navigation coordinate keys.
	 */
	public JSONObject buildWaypointJson(double lat, double lon, String waypointStartTime, String waypointEndTime, int waypointId, String waypointType, int hitRadius) {
		final int latKey = (int) (lat * 1e5);
		final int lonKey = (int) (lon * 1e5);
		JSONObject waypoint = new JSONObject();
		try {
			waypoint.put("lat", latKey);
			waypoint.put("lon", lonKey);
			waypoint.put("latNavi", latKey);
			waypoint.put("lonNavi", lonKey);
			waypoint.put("waypointId", waypointId);
			waypoint.put("hitRadius", hitRadius);
			waypoint.put("type", waypointType);
			// A time window is added only when both times are set, with a fixed stop delay of 180.
			if (waypointStartTime != null && waypointEndTime != null) {
				JSONObject timeWindow = new JSONObject();
				timeWindow.put("startTime", waypointStartTime);
				timeWindow.put("endTime", waypointEndTime);
				timeWindow.put("stopDelay", 60 * 3);
				waypoint.put("timeWindow", timeWindow);
			}
		} catch (JSONException e) {
			waypoint = null;
		}

		return waypoint;
	}

	/**
	 * waypointFrom is optional; only the first route part of a multi-point route carries one.
	 */
	public JSONObject buildRoutePart(JSONObject directives, JSONObject from, JSONObject to) {
		JSONObject routePart = new JSONObject();
		try {
			if (directives != null) {
				routePart.put("directives", directives);
			}
			if (from != null) {
				routePart.put("waypointFrom", from);
			}
			routePart.put("waypointTo", to);
		} catch (JSONException e) {
			routePart = null;
		}

		return routePart;
	}

	/**
	 * Turns n waypoints into n-1 route parts chained start to finish, or into one part with only a
	 * destination when there is a single waypoint. An empty list gives an empty routeParts array,
	 * and any failed part makes the whole result null.
	 */
	public String buildRouteJson(ArrayList<RouteWaypoint> waypoints, String name, boolean isCar, boolean ignoreProhibited, boolean ignoreOneways) {
		try {
			JSONArray routeParts = new JSONArray();
			if (waypoints.size() > 1) {

				// For waypoints A, B, C this builds two parts, A(id 0) to B(id 1) and then to C(id
				// 2). The waypointId is the list position, which routeWaypoint later uses to look
				// the entry up in waypoints.
				for (int count = 1; count < waypoints.size(); count++) {
					JSONObject directives = buildDirectives(isCar, ignoreProhibited, ignoreOneways);
					JSONObject from = null;
					if (count == 1) {
						from = buildWaypointJson(waypoints.get(0).latitude,
								waypoints.get(0).longitude, waypoints.get(0).startTime, waypoints.get(0).endTime, 0, waypoints.get(0).type, waypoints.get(0).hitRadius);
					}
					JSONObject to = buildWaypointJson(waypoints.get(count).latitude,
							waypoints.get(count).longitude, waypoints.get(count).startTime, waypoints.get(count).endTime, count, waypoints.get(count).type, waypoints.get(count).hitRadius);
					JSONObject routePart = buildRoutePart(directives, from, to);
					if (routePart == null) {
						return null;
					}
					routeParts.put(routePart);
				}
			} else if (waypoints.size() == 1) {
				JSONObject directives = buildDirectives(isCar, ignoreProhibited, ignoreOneways);
				JSONObject to = buildWaypointJson(waypoints.get(0).latitude,
						waypoints.get(0).longitude, waypoints.get(0).startTime, waypoints.get(0).endTime, 0, waypoints.get(0).type, waypoints.get(0).hitRadius);
				JSONObject routePart = buildRoutePart(directives, null, to);
				if (routePart == null) {
					return null;
				}
				routeParts.put(routePart);
			}

			JSONObject route = new JSONObject();
			route.put("name", name);
			route.put("version", "2.2");
			route.put("routeParts", routeParts);
			return route.toString();
		} catch (JSONException e) {
			Log.e(TAG, "JSON exception", e);
			return null;
		}
	}

	/**
	 * Synchronized so only one client is created; returns null without caching when the system
	 * location service is unavailable, so a later call tries again.
	 */
	public synchronized com.google.android.gms.location.FusedLocationProviderClient getLocationProvider() {
		if (locationProvider == null) {
			LocationManager locationManager = (LocationManager) FlexApplication.getAppContext()
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				return locationProvider = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(FlexApplication.getAppContext());
			}
			return null;
		}
		return locationProvider;
	}

	/**
	 * Callers use this to wait until the navigation app answers before starting a route. With
	 * reenter true, a failed wait also shows an error and marks the connection as lost.
	 */
	public boolean isApplicationRunning(boolean reenter) {
		long start = System.currentTimeMillis();
		boolean flex_running = false;
		boolean warning_given = false;
		// The check polls for up to 20 s, or until the thread is interrupted. When a probe returns
		// "not running" in under 2 s, the loop sleeps 2 s so it does not spin. The first such miss
		// also triggers one running check.
		while (!flex_running && System.currentTimeMillis() - start < 20000) {
			try {
				long start_single = System.currentTimeMillis();
				flex_running = NavigationServiceClient.checkFlag(1000);
				if (!flex_running && System.currentTimeMillis() - start_single < 2000) {
					if (!warning_given) {
						warning_given = true;
						checkAppRunningIfConnected(false);
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ignored) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (IllegalStateException e) {
				// An IllegalStateException from the probe ends the wait at once and marks the
				// client disconnected, so the next launchRoute pass reconnects.
				LogUtility.logException(TAG, LogType.FLEX, "The route could not be started because there was no connection to the navigation. Either the wrong navigation was installed or it was not started before pressing the button to start the route", e);
				ToastUtility.updateToast(FlexApplication.getAppContext(),
						FlexApplication.getAppContext().getString(R.string.error_starting));
				connected = false;
				return false;
			} catch (Exception e) {
				// Other probe failures retry at once without the 2 s pause, still bounded by the
				// 20 s limit.
				continue;
			}
		}
		if (reenter && !flex_running) {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "isApplicationRunning - The route could not be started because there was no connection to the navigation. Either the wrong navigation was installed or it was not started before pressing the button to start the route");
			ToastUtility.updateToast(FlexApplication.getAppContext(),
					FlexApplication.getAppContext().getString(R.string.error_starting));
			connected = false;
		}
		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Brilabex isApplicationRunning: " + flex_running + " - time elapsed: " + (System.currentTimeMillis() - start) / 1000 + " sec");
		return flex_running;
	}

	/**
	 * Passes the inverse of enabled to setEnabled; a RemoteException is logged and ignored, since
	 * the service may not be ready yet.
	 */
	public void checkAppRunning(boolean enabled) {
		try {
			brilabexApi.setEnabled(!enabled);
		} catch (RemoteException e) {
			LogUtility.logException(TAG, LogType.FLEX, "Checked app is running - could be failing as not yet ready...", e);
		}
	}

	/**
	 * Thread body started by launchRouteAsync. It clears the launching flag afterwards unless
	 * launchInProgress is still set, meaning a GPS check will finish the launch later.
	 */
	public void launchRouteThread(StoredRoute route, boolean reenter) {
		try {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX,
					"RouteNavigation (2).");
			launchRoute(route, reenter, false);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
					"Route launched successfully.");
		} catch (Exception e) {
			LogUtility.logException(TAG, LogType.FLEX, "Failed to launch route", e);
			ToastUtility.updateToast(
					FlexApplication.getAppContext(),
					FlexApplication.getAppContext().getString(R.string.error_starting));
		} finally {
			if (!launchInProgress) {
				launching.set(false);
			}
		}
	}

	/**
	 * Each failed step sleeps 1 s and calls itself again with the stored pending route and
	 * reentering true. The chain stops when the app answers, when the thread is interrupted, or
	 * when the pending route has already been consumed, because the null or id-0 check then
	 * returns.
	 */
	public synchronized void launchRoute(StoredRoute route, boolean reenter, boolean reentering) {

		if (Thread.currentThread().isInterrupted()) {
			return;
		}

		if (route == null || route.getId() == 0) {
			return;
		}

		// Only the first pass stores the route; retries read currentRoute, which the app-started
		// event may have cleared in the meantime.
		if (!reentering) {
			setPendingRoute(route, reenter);
		}

		LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
				"RouteNavigation - Launching Brilabex - route: " + route.getName() + " - reenter: " + reentering);

		ToastUtility.showToastTextWithDuration(FlexApplication.getAppContext(),
				"Launching Brilabex (can take a few seconds) - route: + " + route.getName(), Toast.LENGTH_LONG);

		// step 1
		LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
				"RouteNavigation - STEP 1 Register service - check if needed");
		// Step 1: with no connected client, it starts a connection and retries once onConnected
		// has had a second to arrive.
		if (!connected || brilabexApi == null) {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
					"RouteNavigation - STEP 1 Register service - was required");
			registering = true;
			connectBrilabex();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
				return;
			}
			// retries with the pending route, which is cleared once it has been started
			launchRoute(currentRoute, reenter, true);
			return;
		}

		// step 2 - Is BRILABEX loaded?
		LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
				"RouteNavigation - STEP 2 application needs to be running - check if needed");
		// Step 2: the app must answer within isApplicationRunning's 20 s window; otherwise an
		// enable call is sent and the whole launch is retried.
		if (!isApplicationRunning(false)) {
			if (connected) {
				checkAppRunningAsync(false);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
				return;
			}
			launchRoute(currentRoute, reenter, true);
			return;
		}

		if (connected) {
			// Step 3: consumePendingRoute makes sure that either this path or the app-started
			// event starts the route, never both.
			if (consumePendingRoute()) {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
						"RouteNavigation - STEP 3 start up route from launch route directly - EXEC");
				startRouteNavigation(route, reenter, TIMEOUT, false, false);
			} else {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
						"RouteNavigation - STEP 3 start up route from launch route directly - NO EXEC");
			}
		} else {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
					"The route could not be started because there was no connection to the navigation. Either the wrong navigation was installed or it was not started before pressing the button to start the route");
			ToastUtility.updateToast(FlexApplication.getAppContext(),
					FlexApplication.getAppContext().getString(R.string.error_starting));
		}
	}

	/**
	 * Set while startRouteNavigation is working on a launch; cleared by clearLaunchFlags unless
	 * the launch was handed to GpsChecker.
	 */
	public static boolean launchInProgress = false;

	/**
	 * reenter asks for a start from the current position; gpsReentering marks a call coming back
	 * from GpsChecker or from the precomputed-route fallback; continuation forces the JSON
	 * itinerary path in launchBrilabexRoute. The method is synchronized, so GpsChecker callbacks
	 * on other threads wait for a running launch to finish.
	 */
	public synchronized void startRouteNavigation(StoredRoute newRoute, boolean reenter, int timeout, boolean gpsReentering, boolean continuation) {

		Dictionary<Long, Integer> dict_waypoints = null;
		StringBuilder error_waypoints = null;

		LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - Passed gate 1 " + launchInProgress + !continuation + " - if both true --> STOP");

		// A second launch is rejected while one is in progress, unless it is a re-entry that
		// belongs to that same launch.
		if (!(launchInProgress && !gpsReentering)) {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - Passed gate 2 ");

			if (navigationThread.isInterrupted()) {
				return;
			}
			launchInProgress = true;

			// while the GPS checker runs, the launch stays marked as in progress
			boolean checkingGPSPosition = false;
			try {

				dict_waypoints = new Hashtable<>();
				error_waypoints = new StringBuilder();
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - Passed gate 3 entry fromCurrentPosition: " + reenter);
				if (reenter) {
					// If no position younger than 240 s exists, GpsChecker takes over and calls
					// back later with gpsReentering true; the early return keeps launchInProgress
					// set through the finally block.
					if (!gpsReentering && !isPositionFresh(true)) {
						if (gpsChecker == null) {
							gpsChecker = new GpsChecker();
						}
						if (gpsChecker != null) {
							LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - Passed gate 3 pass 2 (startChecking) fromCurrentPosition: " + reenter);
							gpsChecker.startChecking(newRoute, timeout);
							checkingGPSPosition = true;
							return;
						}
					} else {
						double lon = 0;
						double lat = 0;
						try {
							// On re-entry a position up to 7200 s old is accepted; older or
							// missing positions leave lon at 0, and the route then starts from its
							// normal start.
							if (isPositionFresh(false)) {
								lon = getLastLongitude();
								lat = getLastLatitude();
							}
						} catch (Exception e) {
							LogUtility.logException(TAG, LogType.FLEX,
									"Cannot execute route from current position.", e);
						}
						// A longitude of exactly 0 is taken as "no position"; once a position is
						// used, the GPS checker thread is shut down and dropped.
						if (lon != 0) {
							if (gpsChecker != null) {
								try {
									gpsChecker.quit();
									gpsChecker = null;
								} catch (Exception ignored) {

								}
							}
							newRoute.setStartPosition(lon, lat);
						} else {
							String alert = "Cannot execute route from current position - defaulting to normal route (from start/last visited viapoint).";
							LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
									alert);
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(() -> showLaunchingMessage());
						}
					}
				}

				//
				// standard code - launch route
				//
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - Passed gate 3 entry route BfromCurrentPosition: " + reenter);
				// A non-null result is a waypoint the navigation could not route. The loop below
				// removes it and relaunches without clearing the itinerary.
				RoutePoint removedViapoint = launchBrilabexRoute(newRoute, timeout, true, continuation);
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - Passed gate 4");
				int removed = 0;
				String status_message;
				// With removed checked before it is incremented, up to 11 waypoints can be
				// removed. A result that RoutePoint.isInvalid accepts, such as the finish marker
				// returned for an unroutable destination, stops the loop.
				while (removed <= 10 && removedViapoint != null && !RoutePoint.isInvalid(removedViapoint)) {
					// The map from point id to 1-based position is built once from the list before
					// anything is removed, so reported numbers match the original route.
					if (removed == 0) {
						for (int i = 0; i < newRoute.getPoints().size(); i++) {
							dict_waypoints.put(newRoute.getPoints().get(i).getPointId(), i + 1);
						}
					}
					removed++;
					if (removed > 1) {
						error_waypoints.append(" - ");
					}
					double lon = removedViapoint.getLongitude();
					double lat = removedViapoint.getLatitude();
					int order = 0;
					// A point id missing from the map makes the unboxing throw, and the number is
					// reported as 0.
					try {
						order = dict_waypoints.get(removedViapoint.getPointId());
					} catch (Exception e) {
						order = 0;
					}
					// Each removed waypoint adds an entry like "[n° 3] lon: 4.1234 - lat:
					// 50.1234", joined with " - ".
					error_waypoints.append(String.format("[n° %d] lon: %.4f - lat: %.4f", order, lon, lat));
					newRoute.getPoints().remove(removedViapoint);
					removedViapoint = launchBrilabexRoute(newRoute, timeout, false, continuation);
				}
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "TEMP - Passed gate 5");
				// After removals, the driver is sent a text message listing them. If the limit was
				// hit with a waypoint still failing, only the final destination is kept and the
				// route is launched once more with a cleared itinerary.
				if (removed != 0) {
					// something was wrong
					if (removedViapoint == null) {
						status_message = " Route: " + newRoute.getName() + " was successfully launch but has removed viapoints: ";
						sendTextMessage(FlexApplication.getAppContext().getString(R.string.error_no_connection) + status_message + error_waypoints);
					} else {
						status_message = " Route: " + newRoute.getName() + " was launched with only end destination due to too many removed viapoints: ";
						sendTextMessage(FlexApplication.getAppContext().getString(R.string.error_no_connection) + status_message + error_waypoints);
						List<RoutePoint> viapoints = newRoute.getPoints();
						if (viapoints != null && viapoints.size() > 1) {
							RoutePoint finaldestination = viapoints.get(viapoints.size() - 1);
							newRoute.getPoints().clear();
							newRoute.getPoints().add(finaldestination);
						}
						removedViapoint = launchBrilabexRoute(newRoute, timeout, true, continuation);
					}
				}
				// A failure still pending here, including a finish marker on the first try, is
				// reported with a toast on the main thread.
				if (removedViapoint != null) {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(() -> showNoConnectionError());
				}
			} finally {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - checkingGPSPosition: " + checkingGPSPosition);
				// Flags are cleared on every exit except the handoff to GpsChecker, which later
				// re-enters with gpsReentering true.
				if (!checkingGPSPosition) {
					clearLaunchFlags();
				}
			}
		}
	}

	/**
	 * Default timeout passed to the navigation calls and stored by GpsChecker as timeoutMs.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Returns null for success and for failures that were already reported. It returns a
	 * RoutePoint only for an unroutable waypoint that is not the last one, and the finish marker
	 * when the last one cannot be routed. The reenter parameter receives startRouteNavigation's
	 * continuation flag and forces the JSON path even when a route file exists.
	 */
	public synchronized RoutePoint launchBrilabexRoute(StoredRoute route, int timeout, boolean cleanItinerary, boolean reenter) {
		String result = "";
		try {
			ArrayList<RouteWaypoint> setpoints = new ArrayList<>();
			int count = 0;
			String type;
			// The first point is typed start, the last finish and the others via; a route with one
			// point gets finish because the last-point test comes first.
			for (RoutePoint point : route.getPoints()) {
				type = "via";
				if (route.getPoints().size() == (count + 1)) {
					type = "finish";
				} else if (count == 0) {
					type = "start";
				}
				count++;
				// The hit radius is ten times the point radius, but any radius under 500 gives
				// 500: radius 40 gives 500, and radius 600 gives 6000.
				int hitRadius = (int) (point.getRadius() * 10);
				if (point.getRadius() < 500) {
					hitRadius = 500;
				}
				setpoints.add(new RouteWaypoint(point.getPointId(), point.getLatitude(), point.getLongitude(), null, null, type, hitRadius));
			}
			// Replaced on every call, including the removal retries, so routeWaypoint always
			// indexes the newest upload.
			waypoints = setpoints;

			// A precomputed route without its file is only reported to analytics; the JSON path
			// below still launches it.
			if (route.isPrecomputed() && !route.hasRouteFile()) {
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Route (routeId: " + route.getId() + "and routeName: " + route.getName() + ") is a precomputed route but file was not present! Indicates a potential issue in downloading the file.");
				AnalyticsEvent routeDocument = new AnalyticsEvent.Builder(AnalyticsEventType.PRECOMPUTED_ROUTE_FILE_MISSING).put(AnalyticsParam.ROUTE_ID, route.getId()).put(AnalyticsParam.ROUTE_NAME, route.getName()).build();
				routeFileHandler.track(routeDocument);
			}

			boolean hasFile = route.hasRouteFile();

			// Clearing the itinerary is best effort; failures are logged and the upload goes
			// ahead.
			if (cleanItinerary) {
				try {
					RouteCalls.applyOption(5000);
					ServiceCalls.executeRequest("itin-63", 5000);
				} catch (Exception e) {
					Log.e(TAG, "Exception while deleting itinerary", e);
				}
			}

			if (!hasFile || reenter) {
				boolean ignoreProhibited = GeneralConfig.getInstance()
						.isFeature25Set();
				// The same feature flag sets both car mode and ignoring prohibitions; one-way
				// streets are never ignored here.
				String routeJSon = this.buildRouteJson(setpoints, route.getName(), ignoreProhibited, ignoreProhibited, false);
				try {
					try {
						// The routing option is sent when the feature is on, and the opposite
						// option is sent once when it goes off after an upload with it on;
						// GeneralException from either call is ignored.
						if (ignoreProhibited) {
							RouteOptions routeOptions = new RouteOptions();
							routeOptions.J = 0;
							itineraryUploaded = true;
							RouteRequestHelper.computeRoute(routeOptions, 5000);
						} else if (this.itineraryUploaded) {
							RouteOptions re = new RouteOptions();
							re.J = 1;
							itineraryUploaded = false;
							RouteRequestHelper.computeRoute(re, 5000);
						}
					} catch (GeneralException ignored) {

					}
					// The itinerary is uploaded and then started; launchedRoute is set only when
					// both calls succeed, so visit events refer to the route actually running.
					ServiceCalls.executeCommand(routeJSon, "itin-63", timeout);
					ServiceCalls.startNavigation("itin-63", 0, timeout);
					launchedRoute = route;
				} catch (NavigationException ne) {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					// A message like "navigation not started; waypoint [2]" carries the index of
					// the failing waypoint within route.getPoints().
					if (ne.getMessage() != null && ne.getMessage().contains("navigation not started; waypoint")) {
						String errorString = ne.getMessage();
						Pattern pattern = Pattern.compile("waypoint \\[(\\d+)\\]");

						Matcher matcher = pattern.matcher(errorString);
						if (matcher.find()) {
							int waypointIndex = Integer.parseInt(matcher.group(1));
							RoutePoint point = route.getPoints().get(waypointIndex);
							// An unroutable intermediate waypoint is returned so the caller can
							// drop it; the last one cannot be dropped, so the finish marker is
							// returned instead.
							if (waypointIndex != route.getPoints().size() - 1) {
								LogUtility.logException(TAG, LogType.FLEX,
										"Launch Brilabex route - one or more waypoints from itinerary not routable", ne);
								String message = FlexApplication.getAppContext().getString(R.string.route_start_fail_waypoint_warning, point.getLongitude(), point.getLatitude());
								mainHandler.post(() -> showMessage(message));
								return point;
							} else {
								return RoutePoint.getFinishPoint();
							}
						}
						return null;
					} else {
						// Known failure texts choose which toast is shown; an unmatched
						// NavigationException falls through to the generic connection-error retry
						// toast.
						if ("Remote Exception".equalsIgnoreCase(ne.getMessage())) {
							LogUtility.logException(TAG, LogType.FLEX, "Remote exception in launch Brilabex route", ne);
							mainHandler.post(() -> showRemoteError());
						} else if ("one or more waypoints from itinerary not found".equalsIgnoreCase(ne.getMessage())) {
							LogUtility.logException(TAG, LogType.FLEX,
									"Launch Brilabex route - one or more waypoints from itinerary not found", ne);
							mainHandler.post(() -> showWaypointNotFound());
						} else if ("com.brilabex.sdk.remoteapi.exception.GeneralException: ".equalsIgnoreCase(ne.toString())) {
							LogUtility.logException(TAG, LogType.FLEX, "GeneralException in launch Brilabex route", ne);
							mainHandler.post(() -> showGeneralErrorRetry());
						} else {
							mainHandler.post(() -> showConnectionErrorRetry());
						}
					}
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "launchBrilabexRoute - Route cannot be started by brilabex, the exception is " + ne.getMessage() + " --- " + ne);
					return null;
				} catch (Exception e) {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					Log.e(TAG, "Exception", e);
					if ("Remote Exception".equalsIgnoreCase(e.getMessage())) {
						LogUtility.logException(TAG, LogType.FLEX, "Remote exception in launch Brilabex route", e);
						mainHandler.post(() -> showRemoteErrorRetry());
					} else if ("one or more waypoints from itinerary not found".equalsIgnoreCase(e.getMessage())) {
						LogUtility.logException(TAG, LogType.FLEX,
								"Launch Brilabex route - one or more waypoints from itinerary not found", e);
						mainHandler.post(() -> showNoConnectionRetry());
					} else if ("com.brilabex.sdk.remoteapi.exception.GeneralException: ".equalsIgnoreCase(e.toString())) {
						LogUtility.logException(TAG, LogType.FLEX, "GeneralException in launch Brilabex route", e);
						mainHandler.post(() -> showGeneralError());
						// A GeneralException outside the navigation calls tears down the client,
						// so the next launch builds a new connection.
						connected = false;
						if (brilabexApi != null) {
							try {
								brilabexApi.disconnect();
							} catch (Exception e1) {
								LogUtility.logException(TAG, LogType.FLEX, "Error disconnecting from brilabex", e1);
							}
						}
						brilabexApi = null;
					} else {
						mainHandler.post(() -> showUnknownError());
					}
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "launchBrilabexRoute - Route cannot be started by brilabex, the exception is " + e.getMessage() + " --- " + e);
					return null;
				}
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - route is successfully launched [waypoint]");
				try {
					checkAppRunningIfConnected(true);
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
				}
				return null;
			} else {
				// Precomputed path: the route file is sent Base64-encoded as UTF-8 to a fixed
				// import path, and the returned string is loaded as a computed route with a 60 s
				// timeout.
				String routeContent = FilesUtility.readFileText(route.getRouteFile());
				try {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					String json = Base64.encodeToString(routeContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
					result = NavigationServiceClient.fetchString(json, "Res/import/flex.json", false);
					// An empty import result only shows a toast; the load below then fails and
					// falls back to the JSON itinerary.
					if (result == null || result.isEmpty()) {
						LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Route (routeId: " + route.getId() + "and routeName: " + route.getName() + ") is a precomputed route but transferring file did not work. Probably file is too big.");
						mainHandler.post(() -> showFileTooBigError());
					}
					try {
						LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - route is successfully launched [precomputed route]");
						checkAppRunningIfConnected(true);
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
					}
					try {
						RouteCalls.getRoute(result, 60000);
						return null;
					} catch (Exception e) {
						LogUtility.logException(TAG, LogType.FLEX, "Launch Brilabex route (load computed route failed) ... switching over to backup scenario (normal navigation)" + "Exception message: " + e.getMessage(), e);
						LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Route (routeId: " + route.getId() + "and routeName: " + route.getName() + ") is a precomputed route but precomputed file could not be read in correctly in Brilabex so defaulting to backup solution..");
						AnalyticsEvent routeDocument = new AnalyticsEvent.Builder(AnalyticsEventType.PRECOMPUTED_ROUTE_FALLBACK_TO_NORMAL).put(AnalyticsParam.ROUTE_ID, route.getId()).put(AnalyticsParam.ROUTE_NAME, route.getName()).build();
						routeFileHandler.track(routeDocument);
						// The fallback re-enters with gpsReentering true to pass the in-progress
						// gate already held by this launch, and with continuation true so the file
						// is skipped; it returns null and the caller does no removal loop for this
						// route.
						startRouteNavigation(route, true, timeout, true, true); // reentering
					}
					return null;
				} catch (Exception e) {
					LogUtility.logException(TAG, LogType.FLEX, "Launch Brilabex route (load computed route failed) ... switching over to backup scenario (normal navigation)" + "Exception message: " + e.getMessage(), e);
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Route (routeId: " + route.getId() + "and routeName: " + route.getName() + ") is a precomputed route but precomputed file could not be read in correctly in Brilabex so defaulting to backup solution..");
					AnalyticsEvent routeDocument = new AnalyticsEvent.Builder(AnalyticsEventType.PRECOMPUTED_ROUTE_FALLBACK_TO_NORMAL).put(AnalyticsParam.ROUTE_ID, route.getId()).put(AnalyticsParam.ROUTE_NAME, route.getName()).build();
					routeFileHandler.track(routeDocument);
					startRouteNavigation(route, true, timeout, true, true); // reentering
					return null;
				}
			}
		} catch (Exception e) {
			// Errors before the upload, such as reading the route file, show a connection error
			// and give no failed waypoint.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			LogUtility.logException(TAG, LogType.FLEX, "The route could not be started because there was no connection to the navigation. Either the wrong navigation was installed or it was not started before pressing the button to start the route", e);
			mainHandler.post(() -> showConnectionError());
		}
		return null;
	}

	/**
	 * Not synchronized, unlike consumePendingRoute; a route and its reenter flag are always stored
	 * together.
	 */
	public void setPendingRoute(StoredRoute route, boolean reenter) {
		currentRoute = route;
		routeReenter = reenter;
	}

	/**
	 * Clears the pending route and returns true only to the first caller, which then starts it.
	 */
	public synchronized boolean consumePendingRoute() {
		if (currentRoute != null) {
			setPendingRoute(null, false);
			return true;
		}
		return false;
	}

	/**
	 * Skips the call while another check is running or when no client exists. On the UI thread the
	 * remote call goes to the single-thread executor; elsewhere it runs directly.
	 */
	public void checkAppRunningAsync(boolean enabled) {
		try {
			if (serviceCheckBusy.compareAndSet(false, true)) {
				if (brilabexApi == null) {
					return;
				}

				boolean isUiThread = Looper.getMainLooper().isCurrentThread();
				if (isUiThread) {
					executor.execute(() -> checkAppRunning(enabled));
				} else {
					brilabexApi.setEnabled(!enabled);
				}
			}
		} catch (Exception e) {
			LogUtility.logException(TAG, LogType.FLEX, "Checked app is running - could be failing as not yet ready...", e);
		} finally {
			// Reset even when compareAndSet failed, so the flag only guards the time spent inside
			// this method.
			serviceCheckBusy.set(false);
		}
	}

	public void checkAppRunningIfConnected(boolean enabled) {
		if (connected && brilabexApi != null) {
			checkAppRunningAsync(enabled);
		}
	}

	/**
	 * If a launch started within the last 80 s is still flagged, the new request only triggers an
	 * enable call. An older flagged launch is treated as stuck: its flags are reset and its thread
	 * interrupted before a new thread starts.
	 */
	public void launchRouteAsync(StoredRoute route, boolean reenter) {

		synchronized ("CHECK_BLOCK") {
			if (!launching.compareAndSet(false, true)) {
				if (lastLaunchTime + 80 > TimeUtility.getSecondsSince2000()) {
					LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation (1) - Route is already launching, skipping execution.");
					checkAppRunningIfConnected(true);
					return;
				} else {
					launchInProgress = false;
					launching.set(false);
					if (navigationThread != null && navigationThread.isAlive()) {
						navigationThread.interrupt();
						navigationThread = null;
					}
				}
			}
		}
		lastLaunchTime = TimeUtility.getSecondsSince2000();
		navigationThread = new Thread(() -> launchRouteThread(route, reenter));
		navigationThread.start();
	}

	/**
	 * The text is stored as an outbox message with status SENT and a synced timestamp, and only
	 * when the work configuration allows messaging; null or empty text is logged and dropped.
	 */
	public void sendTextMessage(String message) {
		if (message == null || message.isEmpty()) {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "sendTextMessage: not sending empty or null text message");
			return;
		}

		if (AtWorkConfig.getInstance().isAllowedWithConfig()) {
			TextMessage timsg = new TextMessage(TimeUtility.getSecondsSince2000Synced(), -1,
					-1, MailboxType.OUTBOX.getCode(), new TextMessageFields(
					MessageStatus.SENT, 0, TimeUtility.getSecondsSince2000Synced(), message, 0));
			messageService.markReplied(timsg);
		} else {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "sendTextMessage: message module is disabled, so not sending text message: " + message);
		}
	}

	/**
	 * One entry of the itinerary sent to the navigation. id holds the RoutePoint id used to map
	 * visit events back, and the times are passed as null by launchBrilabexRoute, so no time
	 * window is sent.
	 */
	public static class RouteWaypoint {

		public long id;
		public double latitude;
		public double longitude;
		public String startTime;
		public String endTime;
		public String type;
		public int hitRadius;


		public RouteWaypoint(long id, double latitude, double longitude, String startTime, String endTime, String type, int hitRadius) {
			this.id = id;
			this.latitude = latitude;
			this.longitude = longitude;
			this.startTime = startTime;
			this.endTime = endTime;
			this.type = type;
			this.hitRadius = hitRadius;
		}
	}

	/**
	 * Gets a current position before a route starts from where the driver is. It polls the
	 * navigation app's GPS on its own handler thread, falls back to the platform fused location
	 * provider, and always resumes startRouteNavigation through notifyFinished or onFixAccepted. A
	 * 45 s overall timer ends the search if nothing else does.
	 */
	public class GpsChecker {
		/**
		 * Number of failed polls so far, reset by startChecking.
		 */
		public int attempts = 0;
		public StoredRoute pendingRoute = null;
		public int timeoutMs = TIMEOUT;
		/**
		 * True while a search is active; stopChecking clears it, which makes notifyFinished resume
		 * the launch at most once per search.
		 */
		public boolean checking = false;
		public GpsInfo lastFix = null;
		public HandlerThread handlerThread = null;
		public final Handler checkHandler;
		public final Handler mainHandler;

		/**
		 * Polls every 5 s: attempts 0 to 6 give seven polls before falling back to the fused
		 * location provider. Any exception ends the search at once.
		 */
		public Runnable fixRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (requestFix(attempts)) {
						onFixAccepted();
					} else if (attempts < 6) {
						attempts++;
						checkHandler.postDelayed(this, 5000);
					} else {
						requestGpsLocation();
					}
				} catch (Exception e) {
					notifyFinished();
				}
			}
		};

		/**
		 * Returns true when the navigation app gives a GPS status within 5 s; each miss shows a
		 * toast counting from 1.
		 */
		public boolean requestFix(int attemptNumber) {
			try {
				lastFix = RouteCalls.getGpsStatus(false, 5000);
			} catch (Exception ignored) {
				lastFix = null;
			}
			if (lastFix == null) {
				mainHandler.post(() -> showAttemptToast(attemptNumber));
			}
			return lastFix != null;
		}

		public void showAttemptToast(int attemptNumber) {
			ToastUtility.showToastTextWithDuration(FlexApplication.getAppContext(),
					FlexApplication.getAppContext()
							.getString(R.string.flex_gps_attempt_message, attemptNumber + 1), Toast.LENGTH_SHORT);
		}

		/**
		 * Stops polling before resuming, so the 45 s timer later finds checking false and does
		 * nothing.
		 */
		public void onFixAccepted() {
			// the navigation reports coordinates multiplied by 100000
			storePosition(lastFix.getLongitude() / 100000.0, lastFix.getLatitude() / 100000.0);
			stopChecking();
			startRouteNavigation(pendingRoute, true, timeoutMs, true, false);
		}

		/**
		 * With neither fine nor coarse location permission granted, the search ends without a
		 * position. Otherwise one current-location request runs for at most 15 s, and its
		 * callbacks run on a new single-thread executor.
		 */
		public void requestGpsLocation() {

			boolean fineUsed = androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			boolean fineAllowed = androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			if (!fineUsed && !fineAllowed) {
				String message = "Not allowed to use FLEX gps position...";
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, message);
				notifyFinished();
			} else {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
						"RouteNavigation - Going to get FLEX position");

				ExecutorService executor = Executors.newSingleThreadExecutor();

				com.google.android.gms.location.CurrentLocationRequest request = new com.google.android.gms.location.CurrentLocationRequest.Builder()
						.setPriority(100)
						.setDurationMillis(15 * 1000L)
						.build();

				com.google.android.gms.location.FusedLocationProviderClient locationClient = getLocationProvider();

				if (locationClient == null) {
					LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Could not get fused location provider...");
					notifyFinished();
				} else {
					locationClient.getCurrentLocation(request, null)
							.addOnSuccessListener(executor, this::onLocationReceived)
							.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									notifyFinished();
								}
							});
				}
			}
		}

		/**
		 * A null location leaves the stored position as it was, and the launch still resumes;
		 * startRouteNavigation then falls back to the normal start if no fresh position exists.
		 */
		public void onLocationReceived(Location location) {
			if (location != null) {
				storePosition(location.getLongitude(), location.getLatitude());
			}
			notifyFinished();
		}

		/**
		 * Each checker owns its own handler thread; quit must be called to stop it.
		 */
		public GpsChecker() {
			handlerThread = new HandlerThread("GPSCheckerThread");
			handlerThread.start();
			checkHandler = new Handler(handlerThread.getLooper());
			mainHandler = new Handler(Looper.getMainLooper());
		}

		/**
		 * Ends any search and stops the handler thread after queued work; afterwards startChecking
		 * resumes the launch at once.
		 */
		public void quit() {
			stopChecking();
			if (handlerThread != null) {
				handlerThread.quitSafely();
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - GPS Checker - Stopping the handler thread...");
			}
			handlerThread = null;
		}

		/**
		 * Stores the route and timeout for the later resume. The search begins 100 ms after the
		 * call, and the 45 s limit is counted from the call as well.
		 */
		public void startChecking(StoredRoute pendingRoute, int timeoutMs) {
			try {
				stopChecking();
				this.pendingRoute = pendingRoute;
				this.timeoutMs = timeoutMs;
				this.attempts = 0;
			} catch (Exception e) {
				stopChecking();
				startRouteNavigation(pendingRoute, true, timeoutMs, true, false);
			}
			try {
				checking = true;
				// After quit there is no handler thread, so the launch resumes at once because
				// checking was just set.
				if (handlerThread == null) {
					notifyFinished();
				}
				checkHandler.postDelayed(fixRunnable, 100);
				checkHandler.postDelayed(() -> notifyFinished(), 45000);
			} catch (Exception e) {
				notifyFinished();
			}
		}

		/**
		 * Returns true only when a search was active, which lets notifyFinished resume the launch
		 * once.
		 */
		public boolean stopChecking() {
			if (checking) {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "RouteNavigation - GPS Checker - Stopping the handlers...");
				if (checkHandler != null) {
					checkHandler.removeCallbacks(fixRunnable);
				}
				checking = false;
				return true;
			}
			return false;
		}

		/**
		 * All exit paths except onFixAccepted come here; only the first of them resumes
		 * startRouteNavigation with gpsReentering true.
		 */
		public void notifyFinished() {
			if (stopChecking()) {
				startRouteNavigation(pendingRoute, true, timeoutMs, true, false);
			}
		}
	}

	/**
	 * Receives connection changes and events from the navigation app on the client's callback
	 * path, updating the shared connection state and passing route events to the route controller.
	 */
	public class BrilabexEventListener implements NavigationListener {
		@Override
		public void onDisconnected() {
			Log.d(TAG, "onServiceDisconnected");
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - STEP 1b - Brilabex is DISconnected");
			resetConnection();
		}

		@Override
		public void onConnected() {
			Log.d(TAG, "onServiceConnected");
			connected = true;
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - STEP 1b - Brilabex is connected");
			// Before Android 14 every connection triggers an enable call; from Android 14 only a
			// connect started by launchRoute does.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || registering) {
				checkAppRunningAsync(false);
			}
			registering = false;
		}

		/**
		 * Consecutive identical events are only counted and summarized when a new id arrives.
		 * Events go to the route controller only while a pending route exists, since
		 * consumePendingRoute sets currentRoute to null.
		 */
		@Override
		public void onEvent(int event, String data) {
			if (event != lastEventId) {
				if (eventRepeatCount != 0) {
					Log.d(TAG, "received last event " + event + " " + eventRepeatCount + " times.");
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "received last event " + event + " " + eventRepeatCount + " times.");
				}
				Log.d(TAG, "onEvent " + event + " data: " + data);
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "start receiving Brilabex event " + event);
				eventRepeatCount = 0;
				lastEventId = event;
				if (1105 == event) {
					triggerCount = 0;
				}
			} else {
				eventRepeatCount++;
			}
			// event 1103 is only forwarded the first time after a reset by event 1105
			if (1103 == event) {
				triggerCount++;
			}
			if (1103 != event || triggerCount <= 1) {
				if (currentRoute != null) {
					routeController.onRouteEvent(event, currentRoute.getId());
				}
			}
			// Event 1010 starts the pending route if launchRoute has not done so yet. The route
			// and its reenter flag are read before consumePendingRoute clears them.
			if (event == 1010) {
				StoredRoute route = currentRoute;
				if (currentRoute != null && currentRoute.getId() != 0) {
					boolean reenter = routeReenter;
					if (consumePendingRoute()) {
						LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - STEP 3 start up route from launch route via EVENT APP STARTED - EXEC");
						startRouteNavigation(route, reenter, TIMEOUT, false, false);
					} else {
						LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - STEP 3 start up route from launch route via EVENT APP STARTED - NO EXEC");
					}
				}
			} else if (event == 1100) {
				// The client is disconnected and dropped, so the next launch reconnects from
				// scratch.
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "RouteNavigation - STEP X - Brilabex is being closed");
				if (brilabexApi != null) {
					brilabexApi.disconnect();
				}
				resetConnection();
			} else if (event == 1102) {
				// A malformed payload leaves waypointId at 0, which routeWaypoint maps to the
				// first uploaded waypoint.
				int waypointId = 0;
				try {
					JSONObject obj = new JSONObject(data);
					waypointId = obj.getInt("waypointId");
				} catch (JSONException ignored) {
				}
				routeWaypoint(true, waypointId);
			} else if (event == 1195) {
				int waypointId = 0;
				String trigger = "";
				try {
					JSONObject obj = new JSONObject(data);
					waypointId = obj.getInt("waypointId");
					trigger = obj.getString("trigger");
				} catch (JSONException ignored) {
				}

				// For event 1195, only manually triggered waypoints count as visits, recorded
				// without GPS.
				if (trigger.equalsIgnoreCase("manual")) {
					routeWaypoint(false, waypointId);
				}
			}
		}

		public void routeWaypoint(boolean gps, int waypointId) {
			// a waypoint of the launched route has been reached, record the visit
			if (launchedRoute != null && waypoints != null) {
				// The 1102 and 1195 event payloads carry the waypointId that buildRouteJson
				// assigned, which is the position in the waypoints list sent to the navigation,
				// not a RoutePoint id. The id is mapped back to a RoutePoint through
				// RouteWaypoint.id. The waypoints list is replaced on every launchBrilabexRoute call,
				// so an event for an older upload resolves against the newest list.
				RouteWaypoint wp = waypoints.get(waypointId);
				// Returns null for a waypoint not in the launched route, and then no visit is
				// recorded.
				RoutePoint point = launchedRoute.getPointById(wp.id);
				if (point != null) {
					// A GPS-confirmed visit also becomes the last known position, with the
					// waypoint's coordinates and the current time.
					if (gps) {
						storePosition(point.getLongitude(), point.getLatitude());
					}
					routeController.recordVisit(launchedRoute, point, gps);
				}
			}
		}
	}

	/**
	 * Marks the client as gone, so getInstance and launchRoute reconnect on their next call.
	 */
	public void resetConnection() {
		connected = false;
		brilabexApi = null;
	}
}
