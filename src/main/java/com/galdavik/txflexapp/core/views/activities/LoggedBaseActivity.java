/*
 * Abstract activity base for a logged-in session that sets what FragmentBaseActivity leaves unset.
 * onCreate installs error reporting and a crash handler, lets the parent inject and set the
 * layout, then stores the fragment manager, the application object and the pane containers, and
 * creates the two bus subscribers. onResume makes this the app's current activity, registers the
 * subscribers, gives a new SettingsMessageHandler to the OBC and server communication controls,
 * and then releases queued UI and popup events. onPause undoes the current-activity and bus steps.
 * The navigation helpers open the home screen or the planning overview.
 */
package com.galdavik.txflexapp.core.views.activities;

import com.google.firebase.FirebaseApp;

import org.greenrobot.eventbus.Subscribe;

import androidx.core.os.LocaleListCompat;

import androidx.appcompat.app.AppCompatDelegate;

import database.AppDatabaseHelper;
import app.capture.PopupEventHandler;
import app.context.FlexApplication;
import app.core.LoginCrashHandler;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.settings.AppFlags;
import app.uievent.UiEvent;
import app.util.NotificationSoundPlayer;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public abstract class LoggedBaseActivity extends FragmentBaseActivity{
    /**
     * Set through LoginInteractorInjector; navigateHome reads the vehicle plate and the user name
     * from it, so it must be set before that call.
     */
    public ILoginInteractor loginInteractor;

    @Override
    public Context getCurrentContext() {
        return this;
    }

    /**
     * Removes all entries from the back stack
     */
    public void clearBackStack() {
        Log.v("FragmentBaseActivity", ": entered clearBackStack");
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; popBackStack is
        // asynchronous, so the stack is empty only after the pending pops run.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /***
     * Navigates to {@link HomeActivity}
     */
    public void navigateHome() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "FragmentBaseActivity " + "home_logo pressed");
        Intent fntHomeScrIntent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // HomeActivity gets the licence plate under "vehiclename" and the user's name under
        // "driverName".
        bundle.putString("vehiclename", loginInteractor.getVehicle().getLicensePlate());
        bundle.putString("driverName", loginInteractor.getUser().getName());
        fntHomeScrIntent.putExtras(bundle);
        fntHomeScrIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // addFlags keeps the flags already set, so CLEAR_TOP, NO_ANIMATION and NEW_TASK all stay set on the intent.
        fntHomeScrIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fntHomeScrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(fntHomeScrIntent);
        overridePendingTransition(0, 0); // 0 for no animation
    }

    /**
     * Rebuilds performFragmentTransition's default tag and returns true only when that fragment
     * exists and the back stack is empty, for example a root fragment added without the back stack
     * and nothing pushed since.
     */
    public boolean isLeftPaneFilled(String fragmentTag) {
        final String rootFragmentTag = String.valueOf(R.id.fragment_container) + fragmentTag;
        if (fragmentManager.findFragmentByTag(rootFragmentTag) != null
                && fragmentManager.getBackStackEntryCount() == 0) {
            Log.d("FragmentBaseActivity", "left pane filled");
            return true;
        }
        Log.d("FragmentBaseActivity", "left pane empty or has multiple fragments");
        return false;
    }

    /**
     * The back stack is not checked here, because addFragmentToPane never puts right-pane
     * fragments on it.
     */
    public boolean isRightPaneFilled(String fragmentTag) {
        final String rootFragmentTag = String.valueOf(R.id.fragment_container_right) + fragmentTag;
        if (fragmentManager.findFragmentByTag(rootFragmentTag) != null
        ) {
            return true;
        }
        return false;
    }

    @Override
    public void launchSetNextViewAtEndOfQP(int i_requestCode) {

    }

    @Override
    public void onClick(View view) {
    }

    /***
     * It is used to perform one time initialization and configuration.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //initialize error reporting
        FirebaseApp.initializeApp(this);

        //set crash handler
        Thread.setDefaultUncaughtExceptionHandler(new LoginCrashHandler(this,
                this.getClass().toString()));

        // super.onCreate injects the dependencies and sets the layout, so it must come before the
        // findViewById calls below.
        super.onCreate(savedInstanceState);

        // Kept so the next onResume can tell whether it follows a restore.
        savedState = savedInstanceState;
        FlexApplication.setAppContext(getApplicationContext());
        appInstance = (FlexApplication) getApplicationContext();
        fragmentManager = getSupportFragmentManager();
        FlexApplication.setAppContext(getApplicationContext());
        LogUtility.logDisplayRotationState(this, getClass().toString());
        if (isTablet()) {
            //Lock tablets to landscape when rotation is locked
            if (active)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Either lookup can return null when the layout lacks that container; a null right
        // container makes the activity single-pane.
        leftContainer = findViewById(R.id.fragment_container);
        rightContainer = findViewById(R.id.fragment_container_right);
        uiEventSubscriber = new PopupEventHandler(this);
        // Wrapped in an anonymous object so the bus registers only this @Subscribe method, which
        // forwards each UiEvent to handleUpdateUiEvent.
        uiEventListener = new Object() {
            @Subscribe
            public void onUpdateUserInterfaceEvent(UiEvent event) {
                handleUpdateUiEvent(event);
            }
        };
        // Initializing the database, if it is not already initialized
        if (!AppDatabaseHelper.isInstanceCreated()) {
            Log.d("FragmentBaseActivity", "onCreate activity - initializing DB, loglevel, OBC  and server communication" + getClass().toString());
            AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
        }
    }

    /**
     * Called when this activity leaves the foreground
     */
    @Override
    public void onPause() {
        clearReferences();
        unSubscribeUpdateUiEventHandler();
        //un-register the popup event handler
        MainThreadBus.getInstance().unregister(uiEventSubscriber);
        super.onPause();
    }

    /***
     * Called if the current activity is coming to foreground
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Opening activity " + getClass().toString());

        LocaleListCompat info = AppCompatDelegate.getApplicationLocales();

        if (!info.isEmpty())
            AppCompatDelegate.setApplicationLocales(info);

        renderView();
        SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_INSPECTION_POPUP_SHOWN", "false");
        // savedState is non-null only on the first resume after a restore; that resume leaves the
        // sound playing and clears the bundle, so later resumes stop it.
        if (savedState == null) {
            //Disable sound if the activity is not resumed from saved state
            NotificationSoundPlayer.stopNotificationSound();
        } else {
            savedState = null;
        }

        // Cleared again by clearReferences in onPause, so the current activity is the one in the
        // foreground.
        appInstance.setCurrentActivity(this);
        AppFlags.setOfflineMode(true);
        Log.d("FragmentBaseActivity", "Notification- onResume : " + AppFlags.isOfflineMode());
        //cancel the notification
        final NotificationManager notifManager = (NotificationManager) FlexApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null) {
            // Id 1010 is the same notification onDestroy cancels.
            notifManager.cancel(1010);
        }
        //Register for UI events
        subscribeUpdateUiEventHandler();

        // LoginLogoutQuestionPathActivity registers it already while it is created.
        if (!MainThreadBus.getInstance().isRegistered(uiEventSubscriber))
            MainThreadBus.getInstance().register(uiEventSubscriber);

        // A new handler on each resume; it holds this activity weakly and is handed to both
        // communication controls right below.
        uiHandler = new SettingsMessageHandler(this, settingsListenerHolder, Looper.getMainLooper());

        //Set the handler on the communication controls so that connection messages will be received
        ObcCommunicationControl.getInstance().setHandler(uiHandler);
        ServerCommunicationControl.getInstance().setUiHandler(uiHandler);
        // Runs on every resume, using the AppInitializer created lazily on the first call.
        getBaseActivityLogic().initialize(getApplicationContext());

        // Reset before the queued popups are dispatched below.
        uiEventSubscriber.resetPopupShown();

        // Events held back, for example by delayAllEvents in onCreate, are flushed only after both
        // subscribers are registered, so they have a receiver; then the highest-priority queued
        // popup is dispatched.
        UiEventQueue.getInstance().flushQueuedEvents();
        PopupEventQueue.getInstance().dispatchHighestPriority();

    }

    public void startHomeActivity() {
        Log.d("FragmentBaseActivity", "startHomeActivity");
        // finish only schedules this activity's close, so navigateHome can still start
        // HomeActivity from it.
        finish();
        navigateHome();
    }

    public void startPlanningOverview() {
        startPlanningOverview(false);
    }

    /**
     * Called by a feedback fragment once its values are committed, before it finishes.
     */
    public void onFeedbackSaved() {
    }

    /**
     * Registers the UI event listener
     */
    public void subscribeUpdateUiEventHandler() {
        // Paired with unSubscribeUpdateUiEventHandler in onPause, so the listener is registered
        // only while resumed.
        MainThreadBus.getInstance().register(uiEventListener);
    }

    @Override
    public void startPlanningOverview(boolean keepCurrent) {
        Log.d("FragmentBaseActivity", "startPlanningOverview");
        if (!keepCurrent) {
            finish();
        }
        Intent intent = new Intent(this, PlanningOverview.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
