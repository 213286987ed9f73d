/*
 * Opens HomeActivity with the extras the login screen passes and reads the tags of the grid's
 * HomeScreenAdapter to check which tiles show, and in which order, under default and changed
 * settings. Before each test the settings singleton is reset, the providers are started and the
 * database is created. After each test debug mode is switched off, because one test turns it on.
 */
package com.galdavik.txflexapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import app.homescreen.HomeScreenAdapter;
import app.util.Utility;
import database.AppDatabaseHelper;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The home screen LoginActivity opens after a login: its tiles follow the feature settings
 * (planning and service times from the @Work config, documents from the documents setting, RDD from
 * the OBC's RDDAllowed setting, trailer temperatures from their retrieval interval, debug mode, an
 * installed refill app; the eco assistant always). The login screen has created the app database by then (HomeActivity does not).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Resets the settings singleton before anything reads it, then creates the database helper in
     * place of the login screen.
     */
    @Before
    public void startAsAfterLogin() throws Exception {
        // A new process: the settings wrapper binds to this test's application, not an earlier one.
        SharedPreferencesWrapper.instance = null;
        ManifestProviders.start();
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveDebugMode() {
        // The second test turns debug mode on; switching it off keeps the next test starting from
        // the default.
        Utility.setDebugMode(false);
    }

    /** Opened as LoginActivity.startHomeLandingPageActivity opens it. */
    private static HomeActivity openHome() {
        // The vehicle name, driver name and new-session flag are the extras the login screen
        // passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("vehiclename", "TRUCK-1").putExtra("driverName", "Driver").putExtra("newLoginSession", true);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static HomeScreenAdapter tiles(HomeActivity home) {
        // Tile order is the order of the adapter's tags list, so comparing lists checks both
        // presence and order.
        return (HomeScreenAdapter) ((GridView) home.findViewById(R.id.grid)).getAdapter();
    }

    @Test
    public void driverSeesTheDefaultTilesAndTheScreenIsInjected() {
        HomeActivity home = openHome();

        // Default @Work config has planning on; service times, documents, RDD, trailer
        // temperatures, debug mode and the refill app are off.
        assertEquals(Arrays.asList("homescreen_planning", "homescreen_message", "homescreen_pictures",
                "homescreen_docscanner", "homescreen_activities", "homescreen_ecoassistant", "homescreen_exit"),
                tiles(home).tags);
        // These fields are non-null only if the activity's dependencies were injected during
        // setup.
        assertNotNull(home.navigationHelper);
        assertNotNull(home.carPayIntentProvider);
        assertNotNull(home.sessionHandler);
        assertNotNull(home.routeModel);
    }

    @Test
    public void tilesFollowTheFeatureSettings() {
        // All settings are written before the activity is opened, because the tiles reflect the
        // state at creation.
        SharedPreferencesWrapper settings = SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
        // @Work parameter 7 set to 0 turns planning off, parameter 3 set to 1 service times on;
        // trailer temperatures retrieved every 15 minutes; documents on, as DocumentControllerImpl
        // stores it; RDD allowed, as the OBC's settings parser stores it.
        settings.writeString("FunctionalConfig", "{\"globalSettings\":{\"atWork\":\"0;1;1;1;0;0;2;0;0;0;0;0;0;0\"},"
                + "\"trailerTemperature\":{\"trailerSensor\":\"15\"}}");
        // Both flags are stored as strings, "1" for documents and "true" for RDD.
        settings.writeString("DocumentsSupported", "1");
        settings.writeString("RDDAllowed", "true");
        Utility.setDebugMode(true);
        // A refill app handles the view intent of the refill URI.
        ResolveInfo refillApp = new ResolveInfo();
        refillApp.activityInfo = new ActivityInfo();
        refillApp.activityInfo.packageName = "com.example.refill";
        refillApp.activityInfo.name = "com.example.refill.Main";
        // Registering an activity for viewing the refill URI makes the package manager resolve it,
        // which is how an installed refill app is detected here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("txapps://apps/refill")), refillApp);

        HomeActivity home = openHome();

        // Compared with the default list, planning is gone, and documents, service times, RDD,
        // trailer temperature, debug, triptracking and carpaydiem appear.
        assertEquals(Arrays.asList("homescreen_message", "homescreen_pictures", "homescreen_documents",
                "homescreen_docscanner", "homescreen_activities", "homescreen_servicetimes", "homescreen_ecoassistant",
                "homescreen_rdd", "homescreen_trailertemperature", "homescreen_exit", "homescreen_debug",
                "homescreen_triptracking", "homescreen_carpaydiem"), tiles(home).tags);
    }
}
