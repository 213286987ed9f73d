/*
 * Static connectivity helpers that share mutable static state. They clear the JVM DNS cache in two
 * stages, each with its own one-second cooldown; read the webservice base URL from the stored
 * TechnicalConfig JSON; and probe reachability. isWebserviceReachable calls getWebserviceUrl, then
 * isUrlReachable, which runs performReachabilityCheck on the io scheduler through an OkHttp client
 * that uses the lazily created CachingDnsResolver from getHttpClient. isInternetAvailableCached
 * wraps the blocking isInternetReachable in a five-second cache. The remaining methods read the
 * Bluetooth link state or the active network's transports.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtility {

    /**
     * The last time in seconds when clearing the DNS cache (method 1) was attempted.
     */
    public static long lastDnsClearMethod1 = 0;

    /**
     * Time from TimeUtility.getSecondsSince2000 of the last reflection attempt (method 2), used as
     * the cooldown for that path the same way lastDnsClearMethod1 is.
     */
    public static long lastDnsClearMethod2 = 0;

    /**
     * Last result of isInternetReachable, which isInternetAvailableCached returns until the expiry
     * in lastInternetCheck passes.
     */
    public static boolean cachedInternetAvailable = false;
    /**
     * Holds the expiry time of the cached result rather than the time of the check: each refresh
     * sets it to now plus 5.
     */
    public static long lastInternetCheck = 0;
    /**
     * Shared resolver, null until the first getHttpClient call; every client built in
     * performReachabilityCheck reuses it.
     */
    public static CachingDnsResolver httpClient;
    /**
     * Monitor that getHttpClient holds while it creates the resolver.
     */
    public static String lock = "";

    // Tries to clear the DNS cache: first by setting the TTL to 0 and performing a lookup,
    // otherwise via reflection
    public static synchronized boolean clearDnsCache(boolean resetConnection){

        boolean isClearCacheCompleted = false;

        long currentInSeconds = TimeUtility.getSecondsSince2000();

        // Skips method 1 if it was attempted within the last second. Example: last = 100 and now =
        // 100 gives 101 > 100, so it is skipped; at now = 101 it runs.
        if ( (lastDnsClearMethod1 + 1) > currentInSeconds ) {

            LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "ClearDnsCache: normal way, coolDownClearCacheMethod1 + COOLDOWN_PERIOD_FOR_CLEAR_CACHE > currentInSeconds, do nothing");
        } else {

            // Stamped before trying, so a failed attempt also starts the cooldown.
            lastDnsClearMethod1 = currentInSeconds;

            try {
                LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "ClearDnsCache: normal way, set TTL to clear cache immediate, perform DNS lookup to trigger cache clearing");
                // In this standard Java security property, 0 means successful lookups are not
                // cached, so the following lookup goes out fresh.
                Security.setProperty("networkaddress.cache.ttl", "0");

                // The resolved address is discarded; only the lookup matters. Any failure here,
                // such as no network, counts as method 1 failing and falls through to method 2.
                InetAddress.getByName("google.com");

                isClearCacheCompleted = true;
            } catch (Exception e) {
                LogUtility.logException("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Issue to clear DNS cache (method 1)", e);
            } finally {
                // Runs whether or not the lookup succeeded; -1 means cache successful lookups
                // forever.
                Security.setProperty("networkaddress.cache.ttl", "-1");
            }

        }

        // Second approach is in the case of the default method #1 did not work. In that case we trigger
        // clearing through reflection.
        if (!isClearCacheCompleted) {
            // Reached only when method 1 was skipped by its cooldown or threw. It uses its own
            // independent one-second cooldown.
            if ( (lastDnsClearMethod2 + 1) > currentInSeconds ) {

                LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "ClearDnsCache: no normal way or no success, coolDownClearCacheMethod2 + COOLDOWN_PERIOD_FOR_CLEAR_CACHE > currentInSeconds, do nothing");
            } else {

                lastDnsClearMethod2 = currentInSeconds;

                try {
                    LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "ClearDnsCache: no normal way or no success, via reflection get access to the clear cache of the DNS, invoke");
                    Class<?> inetAddressClass = InetAddress.class;
                    // If the runtime's InetAddress declares no such method, the exception is
                    // caught below and method 2 counts as failed; invoke(null) treats it as
                    // static.
                    Method clearCacheMethod = inetAddressClass.getDeclaredMethod("clearDnsCache");
                    clearCacheMethod.setAccessible(true);
                    clearCacheMethod.invoke(null);

                    isClearCacheCompleted = true;

                } catch (Exception e) {
                    LogUtility.logException("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Issue to clear DNS cache (method 2)", e);
                }
            }
        }

        // Resets the connection state of the DNS resolver
        if (resetConnection){
            // Runs even when both methods were skipped by their cooldowns.
            resetConnectionState();
        }

        return isClearCacheCompleted;
    }

    // Checks if Bluetooth is on and the connection state is neither searching nor none
    public static boolean isNetworkConnected() {
        boolean isNetworkConnected = true;

        boolean isBluetoothOn = ObcCommunicationControl.getInstance().isBluetoothOn();

        ConnectionState state = ObcCommunicationControl.getInstance().getConnectionState();

        // Any one of Bluetooth off, SEARCHING or NONE gives false; every other state with
        // Bluetooth on counts as connected. No IP network is examined here.
        if ( (!isBluetoothOn) || ((state == ConnectionState.SEARCHING) || ((state == ConnectionState.NONE)) ) ) {

            isNetworkConnected = false;
        }

        return isNetworkConnected;
    }

    // Lazily creates the shared DNS resolver used by the reachability check
    public static okhttp3.Dns getHttpClient(){
        // Created once on first use and then returned on every call; it is handed out as
        // okhttp3.Dns for the OkHttp builder.
        if(httpClient == null) {
            synchronized(lock){
                httpClient = new CachingDnsResolver();
            }
        }
        return httpClient;
    }

    // Gets the base url for any webservices calls
    public static String getWebserviceUrl() {
        // Empty string is the result on every failure path: no stored config, unparsable JSON, or
        // no WebserviceURL key.
        String webserviceUrl = "";
        String stringSettings;
        Context applicationContext = FlexApplication.getAppContext();
        SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(applicationContext);
        // The stored value is expected to be a JSON object string with a string field
        // WebserviceURL.
        stringSettings = preferencesWrapper.readString("TechnicalConfig", "");

        // Check if stringSettings is empty or null before parsing
        if (stringSettings != null && !stringSettings.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(stringSettings);
                webserviceUrl = jsonObject.getString("WebserviceURL");
            } catch (JSONException e) {
                // A missing key and empty input are treated as normal and stay silent; only other
                // parse errors are logged at the always level, with the stack trace.
                if (e.getMessage() != null) {
                    if (!e.getMessage().equals("No value for WebserviceURL") &&
                        !e.getMessage().equals("End of input at character 0 of ")) {
                        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "ParseTechnicalConfig crashes on parsing the webservice url in json " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        return webserviceUrl;
    }

    // Gets the name of the current network operator
    public static String getCarrierName() {
        String carrierName = "";
        Context applicationContext = FlexApplication.getAppContext();

        // Returns the empty string when the telephony service is unavailable.
        TelephonyManager manager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            carrierName = manager.getNetworkOperatorName();
        }

        return carrierName;
    }

    // Always reports the webservice as available
    public static boolean isAlwaysAvailable(){
        return true;
    }

    // This checks if we are really connected to the internet
    public static boolean isInternetReachable() {
        Context context = FlexApplication.getAppContext();

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, false is returned without sending any request.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }

        try {
            // Blocks the calling thread; the connect timeout is 300 ms. Only a 200 response gives
            // true, and any exception is swallowed and gives false.
            URL url = new URL("http://www.google.com");
            HttpURLConnection urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlc.setConnectTimeout(300); //300 ms
            urlc.connect();
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                urlc.disconnect();
                return true;
            }
            urlc.disconnect();
        } catch (Exception ignored) {
            // ignored
        }

        return false;
    }

    public static boolean isInternetAvailableCached() {
        // Refreshes at most once per five seconds. Example: a check at 1000 sets the expiry to
        // 1005; calls up to 1005 return the cached value and the call at 1006 checks again. The
        // initial 0 makes the first call check.
        if (TimeUtility.getSecondsSince2000() > lastInternetCheck) {
            cachedInternetAvailable = isInternetReachable();
            lastInternetCheck = TimeUtility.getSecondsSince2000() + 5L;
        }
        return cachedInternetAvailable;
    }

    // Verify/Check if Webservice is available/reachable
    public static boolean isWebserviceReachable() {
        boolean isReachable = false;

        String webserviceUrl;
        String tmpUrl = getWebserviceUrl();
        // A null or empty URL skips the request and reports the webservice as unreachable.
        if (tmpUrl != null && !tmpUrl.isEmpty()) {
            // While the check is active, the url is altered so that it cannot be reached
            webserviceUrl = SharedPreferencesUtility.isDisabledFeature() ? tmpUrl.replace(".svc", ".svcc") : tmpUrl;

            isReachable = isUrlReachable(webserviceUrl);
        }
        return isReachable;
    }

    /*
    *
    *  This checks if at least one of the known network transports is available,
    *  like Wi-fi, mobile, ethernet
    *
    *
    * */
    public static boolean isNetworkAvailableLogged(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            // Only this variant logs, and it uses android.util.Log directly; the checks are
            // otherwise the same as in isNetworkAvailableQuiet.
            android.util.Log.w("CommunicationUtility", "connectivityManager = null, isNetworkAvailable() return false");
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNetwork);
        // Only the active network is inspected; if it has none of these three transports, for
        // example only Bluetooth, the result is false.
        return nc != null &&
                (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /*
     *
     *  This checks if at least one of the known network transports is available,
     *  like Wi-fi, mobile, ethernet
     *
     *
     * */
    public static boolean isNetworkAvailableQuiet(Context context) {

        // Same checks as isNetworkAvailableLogged but without logging.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNetwork);
        return nc != null &&
                (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /*
     *
     *  This checks if the network transport wi-fi is available
     *
     *
     * */
    public static boolean isWifiAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNetwork);
        // True only when the active network carries Wi-Fi; if Wi-Fi is connected but the active
        // network is cellular, the result is false.
        return nc != null &&
                (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    // Performs a blocking request to the given url and reports whether it succeeded
    public static boolean isUrlReachable(String url) {

        // Runs the check on the io scheduler and blocks the caller until it finishes, which can
        // take up to the 30-second timeouts set below. performReachabilityCheck catches its own
        // exceptions, so blockingGet receives a value.
        return io.reactivex.Single.just(url)
                .map(NetworkUtility::performReachabilityCheck)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
    }

    public static Boolean performReachabilityCheck(String input) throws Exception {
        LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "SAR - Calling again perform isUrlReachable - time: " + TimeUtility.getSecondsSince2000());
        try {
            // A new client is built on each call and shares only the DNS resolver from
            // getHttpClient; connect, write and read each time out after 30 seconds.
            okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder().dns(getHttpClient());
            clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            // Try-with-resources closes the response. isSuccessful means a status in 200–299, and
            // a malformed URL, DNS error or timeout goes to the catch and gives false.
            try (okhttp3.Response response = FirebasePerfOkHttpClient.execute(clientBuilder.build().newCall(new okhttp3.Request.Builder().url(input).build()))) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            // An exception without a message is logged without the exception object.
            if (e.getMessage() == null) {
                LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Exception, url is not reachable, exception is null");
            } else {
                LogUtility.logException("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Exception, url is not reachable", e);
            }
            return false;
        }
    }

    public static void resetConnectionState(){
        // Acts on state of the CachingDnsResolver class rather than on the httpClient instance;
        // clearDnsCache calls it when resetConnection is true.
        CachingDnsResolver.toggleHardCodedMode();
    }
}
