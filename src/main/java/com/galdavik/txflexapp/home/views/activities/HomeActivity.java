/*
 * Builds the home grid from a list of MenuEntry values chosen by settings, and opens the screen
 * for the tag of a tapped tile. Rendering goes through updateUi, which asks getMenuEntries for the
 * current list and hands it to the adapter. A tap goes from onItemClick to openTile, which starts
 * an activity by class name or handles planning, exit and the refill app itself. The exit tile may
 * run the logout question path first and then logs out from onActivityResult;
 * logoutAfterQuestionPath links those two calls.
 */
package com.galdavik.txflexapp.home.views.activities;

import tracking.DocumentResultCallbacks;
import app.di.ActivityResultHandler;
import app.geofence.GeofencePlanningController;
import app.homescreen.HomeScreenAdapter;
import app.model.enums.MenuEntry;
import app.planning.PlanningNotificationUtility;
import app.refill.RefillIntentFactory;
import app.route.RouteModel;
import app.snackbar.SnackbarHelper;
import app.util.Utility;
import popup.PopupController;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen opened after login: a grid of tiles (HomeScreenAdapter), each opening one part
 * of the app. A tile's target is named by class name, as ScanDocumentOverviewActivity names this
 * activity, so the home screen does not tie every screen into BaseActivity's compile unit.
 */
public final class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "HomeActivity";

    // Set by HomeActivityMembersInjector.
    public DocumentResultCallbacks navigationHelper;
    public ActivityResultHandler activityResultHandler;
    /**
     * Used to build the refill app intent; a null intent hides that tile and makes a tap on it do
     * nothing.
     */
    public RefillIntentFactory carPayIntentProvider;
    public GeofencePlanningController sessionHandler;
    public RouteModel routeModel;
    public SnackbarHelper snackbarHelper;

    /**
     * Created once in onCreate; onItemClick reads its tags list by grid position, so tags must
     * follow the order of the items set last.
     */
    private HomeScreenAdapter homeScreenAdapter;
    /** Set while the logout question path runs; the logout follows when it closes (request 1259). */
    private boolean logoutAfterQuestionPath = false;

    /**
     * Planning, documents and debug follow their settings; the expenses tile shows only when the
     * refill app can be launched. Service times follow the @Work flag that also gates their
     * popups, RDD the OBC's RDDAllowed setting, trailer temperatures a retrieval interval
     * (trailerSensor) above 0. The other entries, the eco assistant among them, are always shown.
     */
    private List<MenuEntry> getMenuEntries() {
        // Entries are added in a fixed order, and that order is the one handed to the adapter.
        List<MenuEntry> entries = new ArrayList<>();
        if (PlanningNotificationUtility.isPlanningEnabled())
            entries.add(MenuEntry.PLANNING);
        entries.add(MenuEntry.MESSAGES);
        entries.add(MenuEntry.PICTURES);
        if (documentController.isDocumentsSupported())
            entries.add(MenuEntry.DOCUMENTS);
        entries.add(MenuEntry.DOC_SCANNER);
        entries.add(MenuEntry.UNPLANNED_ACTIVITIES);
        if (PopupController.isServiceTimesSupported())
            entries.add(MenuEntry.SERVICE_TIMES);
        entries.add(MenuEntry.ECO_ASSISTANT);
        // The setting is stored as text: only a case-insensitive "true" adds RDD, and a missing
        // key falls back to "false".
        if (Boolean.parseBoolean(SharedPreferencesWrapper.getInstance(this).readString("RDDAllowed", "false")))
            entries.add(MenuEntry.RDD);
        if (Utility.getIntConfigFromDb("trailerSensor", 0) > 0)
            entries.add(MenuEntry.TRAILER_TEMPERATURE);
        entries.add(MenuEntry.EXIT);
        // The alarm module shows while the atWork config value 9 is 1 (XmlParserFlexCommand).
        if (Utility.getConfigInt("atWork", 9) == 1)
            entries.add(MenuEntry.ALARM);
        if (Utility.isDebugMode())
            entries.add(MenuEntry.DEBUG);
        // The intent is built here only to test it; null means the refill app cannot be launched.
        if (carPayIntentProvider.createIntent(this) != null)
            entries.add(MenuEntry.CARPAYDIEM);
        return entries;
    }

    /**
     * Logs out and exits, the way the GPS-off screen does: the login screen gets the logout extra
     * in a fresh task.
     */
    private void logout() {
        Intent loginIntent = new Intent().setClassName(this, "com.galdavik.txflexapp.login.views.activities.LoginActivity");
        loginIntent.putExtra("KEY_LOGOUT", "LOGOUT_AND_EXIT");
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to the home screen after logout.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Opens the screen a tile tag names. Unknown tags do nothing.
     */
    private void openTile(String tag) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Home tile pressed: " + tag);
        String target = null;
        // A tag that is not listed leaves the switch with target still null, which the final check
        // skips.
        switch (tag) {
            case "homescreen_planning":
                // Planning returns at once because it opens through startPlanningOverview, not
                // through a class name.
                startPlanningOverview(true);
                return;
            case "homescreen_message":
                target = "com.galdavik.txflexapp.activities.TextmessagesActivity";
                break;
            case "homescreen_pictures":
                target = "com.galdavik.txflexapp.activities.PicturesGalleryActivity";
                break;
            case "homescreen_documents":
                target = "com.galdavik.txflexapp.activities.DocumentMasterActivity";
                break;
            case "homescreen_docscanner":
                target = "com.galdavik.txflexapp.activities.DocScannerGalleryActivity";
                break;
            case "homescreen_alarm":
                target = "com.galdavik.txflexapp.activities.AlarmClockActivity";
                break;
            case "homescreen_activities":
                target = "com.galdavik.txflexapp.activitymanagement.views.UnplannedActivitiesActivity";
                break;
            case "homescreen_servicetimes":
                target = "com.galdavik.txflexapp.activities.ServiceTimesActivity";
                break;
            case "homescreen_ecoassistant":
                target = "com.galdavik.txflexapp.activities.EcoAssistantActivity";
                break;
            case "homescreen_rdd":
                target = "com.galdavik.txflexapp.activities.RDDActivity";
                break;
            case "homescreen_trailertemperature":
                target = "activity.TrailerTemperatureActivity";
                break;
            case "homescreen_debug":
                target = "debug.DebugActivity";
                break;
            case "homescreen_triptracking":
                target = "com.galdavik.txflexapp.debug.views.TripTrackingActivity";
                break;
            case "homescreen_exit":
                // The instruction set's logout question path (fixed action 23, as
                // launchBusyORNewQuestionPathIfRequired reads it) runs before the logout.
                if (isInstructionSetAvailable() && instructionsetController.getEntryTime(23) > 0) {
                    // Set before the launch so onActivityResult can tell this run's result from
                    // others that carry request code 1259.
                    logoutAfterQuestionPath = true;
                    launchBusyORNewQuestionPathIfRequired(false);
                } else {
                    // Without an instruction set, or with no entry time for that path, the logout
                    // runs at once.
                    logout();
                }
                return;
            case "homescreen_carpaydiem":
                // The intent is built again at tap time, since the app may have become unavailable
                // after the tiles were built; in that case the tap does nothing.
                Intent refillIntent = carPayIntentProvider.createIntent(this);
                if (refillIntent != null)
                    startActivity(refillIntent);
                return;
        }

        if (target != null)
            startActivity(new Intent().setClassName(this, target));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        homeScreenAdapter = new HomeScreenAdapter(this);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(homeScreenAdapter);
        grid.setOnItemClickListener(this);

        // LoginActivity marks a new login session; its login question path starts here when the
        // instruction set is there. Otherwise the on-board computer's card insertion, which follows
        // its instruction set, starts it (BaseActivity.onLoginReceived).
        if (savedInstanceState == null && getIntent().getBooleanExtra("newLoginSession", false) && isInstructionSetAvailable()) {
            onLoginReceived();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so BaseActivity still handles every result, including this one.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1259 && logoutAfterQuestionPath) {
            // Cleared before logging out, so a second result with the same code cannot log out
            // again.
            logoutAfterQuestionPath = false;
            logout();
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 9);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's tags list, which setItems filled from getMenuEntries.
        openTile(homeScreenAdapter.tags.get(position));
    }

    /**
     * Rebuilds the tiles on every render, so settings changed elsewhere and new counts show on
     * return to this screen.
     */
    @Override
    public void updateUi() {
        homeScreenAdapter.setItems(getMenuEntries());
        // notifyDataSetChanged makes the GridView ask the adapter again, so the new list is drawn.
        homeScreenAdapter.notifyDataSetChanged();
    }
}
