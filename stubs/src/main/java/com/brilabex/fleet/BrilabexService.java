// Stand-in for the navigation app's remote service (package com.brilabex.fleet), the host program
// that RouteNavigation binds to through NavigationServiceClient. It answers the calls the route
// code makes in the forms it reads them: a "value" entry on success, a nested "exception" bundle
// ("code", "desc") on failure. It keeps uploaded itineraries (the route JSON of buildRouteJson)
// by name and navigates to the finish of the one it is asked to start. It draws no map and has no
// GPS of its own: its position is the one a test or driver sets (setPosition). It runs in the
// app's process (Robolectric), so the binder is handed over as a local object.
package com.brilabex.fleet;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import brilabex.remote.RemoteBrilabexService;
import brilabex.remote.RemoteServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BrilabexService extends Service {

    /** The info id that asks whether the navigation is running (NavigationServiceClient.checkFlag). */
    public static final int INFO_RUNNING = 1000;

    /** Itineraries by name, as uploaded with findRoute. */
    public static final Map<String, JSONObject> itineraries = new HashMap<>();

    /** Files written with fetchString, by path. */
    public static final Map<String, String> files = new HashMap<>();

    /** The finish waypoint ("lat", "lon" in 1/100000 degree) of the started navigation, or null. */
    public static JSONObject destination;

    /** The name of the itinerary being navigated, or null. */
    public static String navigating;

    /** The device position in 1/100000 degree; null until known. */
    public static int[] position;

    public static RemoteServiceCallback callback;

    public static void setPosition(double latitude, double longitude) {
        position = new int[] {(int) (latitude * 1e5), (int) (longitude * 1e5)};
    }

    private static Bundle value(Bundle value) {
        Bundle reply = new Bundle();
        reply.putBundle("value", value);
        return reply;
    }

    private static Bundle failure(int code, String description) {
        Bundle exception = new Bundle();
        exception.putInt("code", code);
        exception.putString("desc", description);
        Bundle reply = new Bundle();
        reply.putBundle("exception", exception);
        return reply;
    }

    /** The last waypointTo of the itinerary's route parts: where the route finishes. */
    private static JSONObject finishOf(JSONObject itinerary) throws JSONException {
        JSONArray parts = itinerary.getJSONArray("routeParts");
        return parts.getJSONObject(parts.length() - 1).getJSONObject("waypointTo");
    }

    private final RemoteBrilabexService.Stub binder = new RemoteBrilabexService.Stub() {
        {
            attachInterface(this, "com.brilabex.sdk.aidl.IRemoteBrilabexService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String fetchString(String base64Content, String path, boolean flag) {
            files.put(path, new String(android.util.Base64.decode(base64Content, android.util.Base64.DEFAULT)));
            return path;
        }

        @Override
        public Bundle applyOptions(Bundle options, int timeout) {
            return value(options);
        }

        @Override
        public Bundle findRoute(String routeJson, String name, int timeout) {
            try {
                JSONObject itinerary = new JSONObject(routeJson);
                if (itinerary.getJSONArray("routeParts").length() == 0) {
                    return failure(2, "itinerary " + name + " has no route parts");
                }
                itineraries.put(name, itinerary);
                return null;
            } catch (JSONException e) {
                return failure(2, "itinerary " + name + " is not valid: " + e.getMessage());
            }
        }

        @Override
        public Bundle getDetails(String name, int timeout) {
            // Removes the itinerary, as the route code does before uploading one under the same name.
            itineraries.remove(name);
            if (name.equals(navigating)) {
                navigating = null;
                destination = null;
            }
            return new Bundle();
        }

        @Override
        public Bundle getInfo(int id) {
            if (id != INFO_RUNNING) {
                return failure(1, "unknown info " + id);
            }
            Bundle reply = new Bundle();
            reply.putBoolean("value", true);
            return reply;
        }

        @Override
        public Bundle getItem(int timeout) {
            return new Bundle();
        }

        @Override
        public Bundle getStatus(boolean flag, int timeout) {
            if (position == null) {
                return failure(3, "no GPS fix");
            }
            Bundle fix = new Bundle();
            fix.putInt("lat", position[0]);
            fix.putInt("lon", position[1]);
            return value(fix);
        }

        @Override
        public Bundle queryInfo(String path, int first, int timeout) {
            String content = files.get(path);
            if (content == null) {
                return failure(4, "no file " + path);
            }
            try {
                JSONObject itinerary = new JSONObject(content);
                String name = itinerary.optString("name", path);
                itineraries.put(name, itinerary);
                navigating = name;
                destination = finishOf(itinerary);
                Bundle reply = new Bundle();
                reply.putString("value", name);
                return reply;
            } catch (JSONException e) {
                return failure(4, "file " + path + " is not a route: " + e.getMessage());
            }
        }

        @Override
        public Bundle requestData(String name, int first, int timeout) {
            JSONObject itinerary = itineraries.get(name);
            if (itinerary == null) {
                return failure(5, "navigation not started; no itinerary " + name);
            }
            try {
                destination = finishOf(itinerary);
                navigating = name;
                return new Bundle();
            } catch (JSONException e) {
                return failure(5, "navigation not started; " + e.getMessage());
            }
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void registerCallback(RemoteServiceCallback remoteCallback) {
            callback = remoteCallback;
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void unregisterCallback(RemoteServiceCallback remoteCallback) {
            if (callback == remoteCallback) {
                callback = null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
