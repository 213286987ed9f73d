package com.galdavik.txflexapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import app.connection.ConnectionState;
import app.connection.ServerCommunicationControl;
import app.planning.PlanningDatabaseHelper;
import app.planning.Place;
import app.request.RestCommunicationControl;
import app.routedata.StoredRoute;

import brilabex.remote.RemoteBrilabexService;

import com.brilabex.fleet.BrilabexService;
import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.planning.views.activities.PlanningItemDetailActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;


import database.AppDatabaseHelper;
import navigation.remote.NavigationServiceClient;
import route.navigation.RouteNavigation;

import java.lang.reflect.Proxy;

/**
 * Navigation to a place on a route: the on-board computer sends the route and the planning, the
 * place replaces the route's destination (route link parameter 3) as the planning detail screen's
 * navigation link does, and the navigation app (stand-in) is started towards the place. A route that
 * the app does not hold is requested from the fleet webservice (server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void navigationAppInstalledAndServiceRuns() throws Exception {
        SharedPreferencesWrapper.instance = null;
        AppDatabaseHelper.instance = null;
        PlanningDatabaseHelper.getInstance().database = null;
        ManifestProviders.start();
        // A device has a notification tone to play when a new planning arrives.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.initDatabase();
        // The session names the cloud connector that the planning reply goes to; communication
        // paused: requests wait in the rest control.
        service.loginInteractor.getLoginSession().setCloudConnectorUrl("http://127.0.0.1:9");
        RestCommunicationControl.getInstance().stopCommunication(true);
        // The navigation app is installed (a launcher activity) and its service can be bound.
        ComponentName launcher = new ComponentName("com.brilabex.fleet", "com.brilabex.fleet.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(launcher, launch);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.brilabex.fleet", "com.brilabex.fleet.BrilabexService"),
                new BrilabexService().onBind(null));
    }

    private static String viapoint(int id, int latitude, int longitude) {
        return "<Viapoint><Id>" + id + "</Id><Sequence>" + id + "</Sequence><Latitude>" + latitude + "</Latitude><Longitude>"
                + longitude + "</Longitude><Radius>100</Radius></Viapoint>";
    }

    @Test
    public void navigationToAPlaceStartsTowardsThePlace() throws Exception {
        // A route in 1/100000 degree: Ghent to Kortrijk.
        assertTrue(DeviceHost.receiveFromObc("<Routes><RouteTransferId>1</RouteTransferId><Route><RouteId>900</RouteId><Name>West</Name>"
                + "<Viapoints>" + viapoint(1, 5105400, 372000) + viapoint(2, 5082800, 326400) + "</Viapoints></Route></Routes>"));
        // The place (1/10000 degree) in Lille replaces the route's destination.
        assertTrue(DeviceHost.receiveFromObc("<Planning_V4><Trip><PlanningId>101</PlanningId><Name>Trip West</Name><Status>7</Status></Trip>"
                + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Customer Lille</Name><Status>7</Status>"
                + "<Latitude>506292</Latitude><Longitude>30573</Longitude><RouteId>900</RouteId>"
                + "<RouteLinkParameter>3</RouteLinkParameter></Place></Planning_V4>"));
        Place place = PlanningDatabaseHelper.getInstance().getPlaceById(201, "AtWork", false);

        // As the detail screen's "navigation" link: the filtered route, its destination replaced.
        RouteNavigation navigation = RouteNavigation.getInstance();
        StoredRoute route = navigation.routeController.getFilteredRoute(place.getRouteId(), true, true);
        assertEquals(3, place.getRouteLinkParameter());
        route.clearDestination();
        route.addPoint(place.getLatitude(), place.getLongitude());
        navigation.launchRouteAsync(route, false);

        for (int i = 0; i < 100 && BrilabexService.destination == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        JSONObject destination = BrilabexService.destination;
        assertNotNull("navigation started", destination);
        // The navigation takes 1/100000 degree: Lille, not a point ten times closer to 0,0.
        assertEquals(5062920, destination.getInt("lat"));
        assertEquals(305730, destination.getInt("lon"));
        assertEquals("finish", destination.getString("type"));
    }

    @Test
    public void aNavigationLinkAfterPassedWaypointsStartsAtTheLastPassedOne() throws Exception {
        assertTrue(DeviceHost.receiveFromObc("<Routes><RouteTransferId>1</RouteTransferId><Route><RouteId>901</RouteId><Name>South</Name>"
                + "<Viapoints>" + viapoint(1, 5105400, 372000) + viapoint(2, 5082800, 326400) + viapoint(3, 5060700, 338900)
                + "</Viapoints></Route></Routes>"));
        RouteNavigation navigation = RouteNavigation.getInstance();
        navigation.launchRouteAsync(navigation.routeController.getRoute(901L), false);
        for (int i = 0; i < 100 && (navigation.launchedRoute == null || navigation.launchedRoute.getId() != 901); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("route launched", 901, navigation.launchedRoute.getId());
        // The navigation reports the second via point reached by GPS, which marks it and the first as passed.
        BrilabexService.callback.onEvent(1102, "{\"waypointId\":1}");

        // The detail screen's "navigation" link: the filtered route begins at the last passed point.
        StoredRoute route = navigation.routeController.getFilteredRoute(901L, true, true);
        assertEquals(2, route.getPoints().size());
        assertEquals(2, route.getPoints().get(0).getPointId());
    }

    @Test
    public void aLaunchThatTheNavigationNeverReportsRunningEndsWhenALaterLaunchReplacesIt() throws Exception {
        RouteNavigation navigation = RouteNavigation.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationServiceClient client = NavigationServiceClient.getInstance();
        RemoteBrilabexService running = client.service;
        // The navigation app is connected but never reports running.
        client.service = (RemoteBrilabexService) Proxy.newProxyInstance(RemoteBrilabexService.class.getClassLoader(),
                new Class<?>[] {RemoteBrilabexService.class},
                (proxy, method, args) -> method.getName().equals("getInfo") ? new Bundle() : method.invoke(running, args));
        try {
            StoredRoute route = new StoredRoute();
            route.setId(902);
            route.setName("East");
            navigation.launchRouteAsync(route, false);
            Thread stuck = RouteNavigation.navigationThread;
            Thread.sleep(1000);
            // 80 s later the driver taps the route again: the stuck launch is interrupted and ends.
            RouteNavigation.lastLaunchTime -= 80;
            navigation.launchRouteAsync(route, false);
            stuck.join(5000);
            assertFalse("the stuck launch ended", stuck.isAlive());
        } finally {
            RouteNavigation.navigationThread.interrupt();
            RouteNavigation.navigationThread.join(5000);
            client.service = running;
        }
    }

    @Test
    public void aRouteThatTheAppDoesNotHoldIsRequestedFromTheServer() throws Exception {
        DeviceHost.start();
        try (StandIns server = StandIns.server("0")) {
            // A TX-GO (device type 7) names the fleet webservice and allows server communication.
            DeviceHost.receiveFromObc("<Identification><DeviceType>7</DeviceType></Identification>");
            DeviceHost.receiveFromObc("<GenericSettings><TechnicalConfig>{\"WebserviceURL\":\"" + server.address + "flex\"}</TechnicalConfig></GenericSettings>");
            DeviceHost.receiveFromObc("<Settings_V4><CommunicationAllowed>true</CommunicationAllowed></Settings_V4>");
            DeviceHost.await(() -> ServerCommunicationControl.getInstance().getRestConnectionState() == ConnectionState.CONNECTED, 20000);
            assertTrue(DeviceHost.receiveFromObc("<Planning_V4><Trip><PlanningId>101</PlanningId><Name>Trip West</Name><Status>7</Status></Trip>"
                    + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Customer Lille</Name><Status>7</Status>"
                    + "<RouteId>77</RouteId></Place></Planning_V4>"));

            // The place's detail screen asks for the route; the server stand-in receives the request.
            DeviceHost.open(PlanningItemDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PlanningItemDetailActivity.class).putExtra("placeId", 201L));
            String request = server.await("/flex/RouteRequest", "", 20000);
            assertNotNull("route request received", request);
            assertEquals(77, new JSONObject(new JSONObject(request).getString("body")).getJSONObject("FlexMessage")
                    .getJSONObject("message").getInt("routeId"));
        }
    }

    @Test
    public void aPlaceWithoutRouteStartsTheConfiguredNavigationAppWithItsFlags() throws Exception {
        DeviceHost.start();
        // The TechnicalConfig names a navigation app, with one intent flag on a line of its own.
        assertTrue(DeviceHost.receiveFromObc("<GenericSettings><TechnicalConfig><![CDATA[{\"Navigation\":\"<navigation><name>Maps</name>"
                + "<uri>geo:@@latitude_default@@,@@longitude_default@@</uri><package>com.example.maps</package>"
                + "<action>android.intent.action.VIEW</action><flags>\\n  <flag>32768</flag>\\n</flags></navigation>\"}]]></TechnicalConfig></GenericSettings>"));
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(maps);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("geo");
        packages.addIntentFilterForActivity(maps, view);
        assertTrue(DeviceHost.receiveFromObc("<Planning_V4><Trip><PlanningId>101</PlanningId><Name>Trip West</Name><Status>7</Status></Trip>"
                + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Customer Lille</Name><Status>7</Status>"
                + "<Latitude>506292</Latitude><Longitude>30573</Longitude></Place></Planning_V4>"));

        // The place's detail screen shows the app's link; tapping it starts the app towards the place.
        PlanningItemDetailActivity detail = DeviceHost.open(PlanningItemDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanningItemDetailActivity.class).putExtra("placeId", 201L));
        detail.findViewById(R.id.detail_hyperlink_text2).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertNotNull("navigation app started", started);
        assertEquals("geo:50.6292,3.0573", String.valueOf(started.getData()));
        assertEquals("com.example.maps", started.getPackage());
        assertTrue("flag from the configuration", (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
