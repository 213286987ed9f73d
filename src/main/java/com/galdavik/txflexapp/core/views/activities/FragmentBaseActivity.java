/*
 * Abstract base activity that hosts fragments in a left pane and an optional right pane, routes
 * back presses and activity results, and supplies mostly empty default handlers for app-wide UI
 * events. Injection fills the public dependency fields at the start of onCreate, before
 * super.onCreate. LoggedBaseActivity.onCreate later sets fragmentManager, appInstance and the pane
 * containers, and the fragment and pane methods rely on them. Fragments are created by class
 * through the fragment factory, told their pane through startup, and committed under a tag built
 * from container id plus class name unless a tag is given. Connection, settings, Bluetooth and
 * sync changes arrive as Handler messages through SettingsMessageHandler.
 */
package com.galdavik.txflexapp.core.views.activities;

import dagger.android.HasAndroidInjector;

import androidx.core.content.ContextCompat;

import androidx.core.os.LocaleListCompat;

import app.capture.PopupEventHandler;
import app.context.FlexApplication;
import app.control.ColorController;
import app.control.WhatHappensScheduler;
import app.database.KpiTracker;
import app.intent.ActivityResultStarter;
import app.planning.PlanningNotificationUtility;
import app.uievent.UiEvent;
import app.uievent.UiEventDispatcher;
import app.uievent.UiEventListener;
import app.util.LocaleHelper;
import app.util.NotificationHelper;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

import app.ui.EditCallbacks;

import config.flags.FeedbackStore;
import config.flags.Lifecycle;

import androidx.appcompat.app.AppCompatDelegate;

import questionpath.QuestionPathView;

import util.AppInitializer;

import app.ui.ResourceContext;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.BluetoothOffActivity;
import com.galdavik.txflexapp.activities.TextmessagesActivity;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import java.lang.ref.WeakReference;

public abstract class FragmentBaseActivity extends FragmentActivity
        implements ActivityResultStarter, View.OnClickListener, UiEventListener, ResourceContext,
        HasAndroidInjector {

    /**
     * Injected; attached to this view in onStart, detached in onStop, and asked to open the
     * question path when request code 1011 comes back.
     */
    public QuestionPathView presenter;
    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    /**
     * Replaced with a new SettingsMessageHandler on every LoggedBaseActivity.onResume.
     */
    public Handler uiHandler;
    /**
     * Created lazily by getBaseActivityLogic and then reused.
     */
    public AppInitializer baseActivityLogic;
    /**
     * Starts false; isRotationLocked returns it, and LoggedBaseActivity.onCreate checks it to lock
     * tablets to landscape.
     */
    public boolean active = false;
    /**
     * Application object that tracks the current activity; LoggedBaseActivity sets it in onCreate,
     * and clearReferences reads it on pause and destroy.
     */
    public FlexApplication appInstance;
    /**
     * Looked up in LoggedBaseActivity.onCreate; null when the layout has no such container, and
     * resolvePane then throws for left-pane requests.
     */
    public FrameLayout leftContainer;
    /**
     * A null value makes the activity single-pane: hasTwoPanes is false, and right-pane requests
     * fall back to the left.
     */
    public FrameLayout rightContainer;
    public Object uiEventListener;
    public PopupEventHandler uiEventSubscriber;
    /**
     * popBackStackOrFinish reassigns it from getSupportFragmentManager before use.
     */
    public FragmentManager fragmentManager;
    public FeedbackStore navigationHelper;
    public WhatHappensScheduler vehicleHelper;
    public Lifecycle settingsListenerHolder;
    /**
     * Holds the onCreate bundle until the next onResume, which uses it to tell a restore from a
     * fresh start and then clears it.
     */
    public Bundle savedState;

    /**
     * Zero means applyContentView sets no layout; a subclass supplies one by setting this field or
     * overriding getLayoutResId.
     */
    public int layoutResId = 0;

    public enum PaneSide {
        LEFT, RIGHT;

        /**
         * Builds a new array on each call, in the order LEFT then RIGHT, so changing the result
         * does not affect later calls.
         */
        public static PaneSide[] allSides() {
            return new PaneSide[]{LEFT, RIGHT};
        }
    }

    /**
     * Reached through SettingsMessageHandler on code 9872; it only re-applies application locales
     * through renderView.
     */
    public void updateSettings() {
        Log.v("FragmentBaseActivity", "updateSettings");
        renderView();
    }

    /**
     * Reached on message code 9871; by default it only logs.
     */
    public void updateConnectionState() {
        Log.v("FragmentBaseActivity", "updateConnectionState");
    }

    /**
     * Reached on message code 9873 with false and on 9874 with true; a true value only logs.
     */
    public void updateBluetoothState(boolean i_enabled) {
        Log.v("FragmentBaseActivity", "updateBluetoothState to " + i_enabled);
        // Bluetooth switched off: the Bluetooth-off screen shows until it is on again.
        if (!i_enabled) {
            startActivity(new Intent(this, BluetoothOffActivity.class));
        }
    }

    /**
     * Reached on message code 9875; by default it only logs.
     */
    public void updateSync() {
        Log.v("FragmentBaseActivity", "updateSync");
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * A null container counts as hidden, so in a single-pane layout the right pane always reads as
     * not visible.
     */
    public final boolean isPaneVisible(FrameLayout container) {
        return (container != null)
                && (container.getVisibility() == View.VISIBLE);
    }

    /**
     * Called at the end of onCreate here, so the layout already exists when LoggedBaseActivity
     * looks up its containers after super.onCreate returns.
     */
    public final void applyContentView() {
        int contentViewId = getLayoutResId();
        if (contentViewId != 0) {
            setContentView(contentViewId);
        }
    }

    /**
     * Passes a null tag, so the default container-plus-class tag is used, and no animation; an
     * IllegalAccessException from resolvePane propagates.
     */
    public <T extends BaseFragment> T addFragment(Class<T> fragmentClass, Bundle args, boolean backstack,
                                                    PaneSide side)
            throws Exception {
        return addFragmentWithTag(fragmentClass, args, backstack, side, null, false);
    }

    public <T extends BaseFragment> T addFragmentWithTag(Class<T> fragmentClass, Bundle args, boolean backstack,
                                                           PaneSide side, String tag, boolean animate)
            throws Exception {
        return addFragmentToPane(fragmentClass, args, backstack, side, tag, animate);
    }

    @SuppressWarnings(value = "unchecked")
    public final <T extends BaseFragment> T addFragmentToPane(Class<T> fragmentClass,
                                                                Bundle args,
                                                                boolean backstack,
                                                                PaneSide side,
                                                                String tag,
                                                                boolean animate)
            throws IllegalAccessException {
        // Can turn RIGHT into LEFT when there is no right pane, and throws when there is no left
        // container.
        side = resolvePane(side);
        // Right-pane fragments never join the back stack: with backstack true and side RIGHT, the
        // commit skips addToBackStack. If RIGHT was downgraded to LEFT above, the caller's flag is
        // kept.
        T fragment = performFragmentTransition(fragmentClass,
                args,
                side == PaneSide.RIGHT ? false : backstack,
                getContainerId(side),
                tag,
                animate);
        return fragment;
    }

    /**
     * Always targets the left container without going through resolvePane, so a missing left
     * container is not checked first.
     */
    @SuppressWarnings(value = "unchecked")
    public <T extends BaseFragment> T showFragment(Class<T> fragmentClass, Bundle args, boolean addToBackstack) {
        return showFragmentInLeftPane(fragmentClass, args, addToBackstack, null);
    }

    /**
     * will place fragment in left pane based on fragmentTag
     */
    @SuppressWarnings(value = "unchecked")
    public <T extends BaseFragment> T showFragmentInLeftPane(Class<T> fragmentClass, Bundle args,
                                                               boolean addToBackstack, String fragmentTag) {
        return performFragmentTransition(fragmentClass, args, addToBackstack, R.id.fragment_container, fragmentTag, false);
    }

    /**
     * Removes and re-adds the same instance. executePendingTransactions forces the removal to
     * finish before the second transaction, because adding an instance that is still added throws.
     * Neither step joins the back stack.
     */
    public void replaceFragmentInContainer(Fragment fragment, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment);
        transaction.commit();
    }

    @SuppressWarnings(value = "unchecked")
    public final <T extends BaseFragment> T performFragmentTransition(Class<T> fragmentClass, Bundle args, boolean addToBackstack, int contId
                                                                    , String fragmentTag, boolean animate) {
        T wfhFragment;
        Log.v("FragmentBaseActivity", ": entered performFragmentTransition " + fragmentClass.getCanonicalName());
        // Instantiated through the manager's fragment factory, which uses the activity's class loader
        // and the canonical class name; fragmentManager must already be set, which
        // LoggedBaseActivity.onCreate does.
        wfhFragment = (T) fragmentManager.getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getCanonicalName());
        // Arguments are set before any transaction, while the fragment is not yet attached.
        wfhFragment.setArguments(args);

        // The pane passed to startup comes from the container id; any id other than the right
        // container counts as LEFT.
        if (contId == R.id.fragment_container_right) {
            wfhFragment.startup(PaneSide.RIGHT);
        } else {
            wfhFragment.startup(PaneSide.LEFT);
        }

        // The default tag is the decimal container id followed by the canonical class name; for
        // example, id 42 and class a.B give "42a.B". isLeftPaneFilled and isRightPaneFilled
        // rebuild the same string.
        if (fragmentTag == null) {
            fragmentTag = contId + fragmentClass.getCanonicalName();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            // The four animations are enter, exit, pop-enter and pop-exit, in the order
            // setCustomAnimations takes them.
            transaction.setCustomAnimations(R.anim.slide_in_fast, R.anim.slide_out_fast, R.anim.slide_out_left_fast, R.anim.slide_in_right_fast);
        }
        // Replace removes whatever fragments the container holds before adding this one.
        transaction.replace(contId, wfhFragment, fragmentTag);
        // The back stack entry name equals the tag, which is how popBackStackOrFinish and the back
        // handlers find the top fragment with findFragmentByTag.
        if (addToBackstack)
            transaction.addToBackStack(fragmentTag);
        // commit only schedules the transaction, so the returned fragment is not yet attached when
        // the caller gets it.
        transaction.commit();
        return wfhFragment;
    }


    /**
     * With an empty back stack the activity finishes. Otherwise the top entry's name, the fragment
     * tag, is used to find the fragment it shows.
     */
    public void popBackStackOrFinish() {
        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.finish();
        } else {
            String previousFragmentTag = getSupportFragmentManager().getBackStackEntryAt(fragmentManager
                    .getBackStackEntryCount() - 1).getName();
            Fragment previousFragment = getSupportFragmentManager().findFragmentByTag(previousFragmentTag);

            if (previousFragment instanceof EditCallbacks) {
                // If it is the only fragment on the back stack, finish; otherwise pop it.
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    super.finish();
                } else {
                    // popBackStackImmediate pops synchronously, so the previous fragment is
                    // showing when this returns.
                    fragmentManager.popBackStackImmediate();
                }
            } else {
                fragmentManager.popBackStackImmediate();
            }
        }

    }

    /**
     * An unknown tag does nothing. Otherwise the fragment is removed and the topmost back stack
     * entry is popped synchronously; with an empty back stack that pop does nothing.
     */
    public void removeFragmentByTag(String tag) throws RuntimeException {
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(tag);

        LogUtility.log("FragmentBaseActivity", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "removeFragmentByTag(), FragmentTag = " + tag + ", Fragment : " +
                fragmentByTag);
        if (fragmentByTag != null) {
            // Removing the waiting-screen tag also cancels the KpiTracker sync.
            if (tag.equals("QUESTION_PATH_NOT_READY_FRAGMENT")) {
                KpiTracker.getInstance().cancelSync();
                LogUtility.log("QuestionPathActivity", LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                        "Removed the Waiting screen for confirmation from GO device.");
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragmentByTag);
            transaction.commit();
            fragmentManager.popBackStackImmediate();
        }
    }


    /**
     * Does nothing in single-pane layouts. The casts require both containers to sit in a
     * LinearLayout, whose spare space the weights share in the given ratio; for example, 1 and 2
     * give one third and two thirds.
     */
    public void setPaneWeights(float leftWeight, float rightWeight) {
        if (!hasTwoPanes())
            return;

        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
        rootParams.weight = leftWeight;
        leftContainer.setLayoutParams(rootParams);

        rootParams = (LinearLayout.LayoutParams) rightContainer.getLayoutParams();
        rootParams.weight = rightWeight;
        rightContainer.setLayoutParams(rootParams);

    }

    /**
     * A null container is skipped. In two-pane layouts the top bar shows only while both panes are
     * visible; for example, hiding the right pane hides top_left, top_center and top_right.
     */
    public void setPaneVisibility(PaneSide paneSide, int visibility) {
        if (paneSide == PaneSide.LEFT) {
            if (leftContainer != null) {
                leftContainer.setVisibility(visibility);
            }
        } else {
            if (rightContainer != null) {
                rightContainer.setVisibility(visibility);
            }
        }
        if(hasTwoPanes()) {
            setTopBarVisibility((isPaneVisible(leftContainer) && isPaneVisible(rightContainer))
                    ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The current layout must contain all three top-bar views.
     */
    public final void setTopBarVisibility(int visibility) {
        findViewById(R.id.top_left).setVisibility(visibility);
        findViewById(R.id.top_center).setVisibility(visibility);
        findViewById(R.id.top_right).setVisibility(visibility);
    }

    @Override
    public AndroidInjector androidInjector() {
        return fragmentInjector;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The saved language is applied before super, so this activity's resources use it from the
        // start.
        base = LocaleHelper.wrapWithSavedLanguage(base);
        super.attachBaseContext(base);
    }

    /**
     * Used for handling GO connection, data & settings changes from the resumed activity, via callback
     */
    public static class SettingsMessageHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a destroyed activity alive; once it is
         * collected, messages are only logged.
         */
        public final WeakReference<LoggedBaseActivity> activityRef;
        /**
         * Its stop is called after each settings message has been applied.
         */
        public final Lifecycle settingsListener;

        public SettingsMessageHandler(LoggedBaseActivity i_activity,
                                      Lifecycle i_settingsListener,
                                      Looper i_looper) {
            // Messages run on the given looper; LoggedBaseActivity passes the main looper, so the
            // update methods run on the UI thread.
            super(i_looper);
            activityRef = new WeakReference<>(i_activity);
            settingsListener = i_settingsListener;
        }

        @Override
        public void handleMessage(Message msg) {
            LoggedBaseActivity activity = activityRef.get();
            if (activity != null) {
                Log.d("FragmentBaseActivity", "handleMessage " + msg.what);
                // Each known code is routed to one update method of the activity; any other code
                // only gets the log line above.
                if (msg.what == 9871) {
                    Log.d("FragmentBaseActivity", "Connection message received");
                    activity.updateConnectionState();
                } else if (msg.what == 9872) {
                    Log.d("FragmentBaseActivity", "Settings message received");
                    activity.updateSettings();
                    // Runs after updateSettings has re-applied the locales.
                    settingsListener.stop();
                } else if (msg.what == 9874) {
                    Log.d("FragmentBaseActivity", "Bluetooth is turned on");
                    activity.updateBluetoothState(true);
                } else if (msg.what == 9873) {
                    Log.d("FragmentBaseActivity", "Bluetooth is turned off");
                    activity.updateBluetoothState(false);
                } else if (msg.what == 9875) {
                    Log.d("FragmentBaseActivity", "Sync message received");
                    activity.updateSync();
                }
            } else {
                // The activity has been collected, so the message is dropped after logging.
                Log.d("FragmentBaseActivity", "Connection message received");
            }
        }
    }

    /***
     * Removes all references of the current activity from the application object in application context, to avoid any
     * memory leaks and the same is called from onPause
     */
    public void clearReferences() {
        // Only clears the pointer if this activity is still the registered current one, so an
        // activity that has already registered itself in its onResume is not overwritten.
        if (this.equals(appInstance.getActivity())) {
            appInstance.setCurrentActivity(null);
        }
    }

    public AppInitializer getBaseActivityLogic() {
        if (baseActivityLogic == null) {
            baseActivityLogic = new AppInitializer();
        }
        return baseActivityLogic;
    }

    /**
     * Returns the current theme color
     *
     * @return current color
     */
    public int getColor() {
        // Returns a color resource id, not a color value; getThemeColorCompat resolves it through
        // ContextCompat.
        return ColorController.getInstance().getThemeResId();
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    public int getThemeColorCompat() {
        return ContextCompat.getColor(getCurrentContext(), getColor());
    }

    public void handleUpdateUiEvent(UiEvent event) {
        Log.v("FragmentBaseActivity", ": entered updateUI");
        // Passes this activity as the UiEventListener, so the dispatcher can call the callback
        // methods below.
        UiEventDispatcher.dispatch(event, this);
    }

    /**
     * Returns if the current activity's rotation is locked or not
     *
     * @return {@code true} if the rotation is locked, {@code false} if not
     */
    public boolean isRotationLocked() {
        return active;
    }

    @Override
    public void launchObtaLiaApp() {
    }

    @Override
    public void launchLocationPermissionPopup() {
    }

    @Override
    public void launchSetNextViewAtEndOfQP(int i_requestCode) {
    }

    @Override
    public void onActivityRefresh() {
    }

    @Override
    public void onLoginReceived() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The application locales are re-applied only when at least one is set.
        LocaleListCompat info = AppCompatDelegate.getApplicationLocales();
        // The application locales, if any are set, are re-applied; renderView and onResume
        // repeat this check.
        if (!info.isEmpty())
            AppCompatDelegate.setApplicationLocales(info);

        // Only code 1007 acts whatever the result code; 1005 and 1008 need RESULT_OK, 793 and 800
        // pass the result code on, and any other code does nothing beyond the locale step.
        if (requestCode == 1011) {
            presenter.openQuestionPath(this);

        } else if (requestCode == 793 || requestCode == 800) {
            Log.d("FragmentBaseActivity", "Planning overview request received");
            handlePlanningResult(requestCode, resultCode);

        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                Intent homeScreenIntent = new Intent(this, TextmessagesActivity.class);
                startActivity(homeScreenIntent);
            }
        } else if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                Intent textMessagesActivityIntent = new Intent(this, TextmessagesActivity.class);
                // TextmessagesActivity in portrait reuses its own instance through SINGLE_TOP;
                // every other case uses CLEAR_TOP. setFlags replaces any earlier flags.
                if (this instanceof TextmessagesActivity
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    textMessagesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    textMessagesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                textMessagesActivityIntent.putExtra("loadFragment", "TextmessagesDetailFragment");
                // start_tts is forwarded only when the result sets it to true.
                if (data.getBooleanExtra("start_tts", false)) {
                    textMessagesActivityIntent.putExtra("start_tts", true);
                }
                startActivity(textMessagesActivityIntent);
            }
        }else if (requestCode == 1007) {
            vehicleHelper.startAlarm(this);
        }
    }

    /**
     * An empty back stack finishes the activity. When the top fragment is EditCallbacks, it
     * decides: canNavigateBack false finishes, true does nothing more here. Other fragments go to
     * super, which hands the press to the OnBackPressedDispatcher and so to the callback
     * registered in onCreate.
     */
    @Override
    public void onBackPressed() {
        Log.d("FragmentBaseActivity", "onBackPressed");
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentCount == 0) {
            super.finish();
        } else {
            String top = getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName();
            Fragment topFragment = getSupportFragmentManager().findFragmentByTag(top);
            if (topFragment instanceof EditCallbacks) {
                if (!((EditCallbacks) topFragment).canNavigateBack())
                    super.finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClearPopup() {
        // Nothing by default.
    }

    @Override
    public void onClearRemoteUpdatePopup() {
        // Nothing by default.
    }

    @Override
    public void onCoDriverLogoutReceived() {
        // Nothing by default.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields and fragmentInjector are
        // ready when super.onCreate restores fragments.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // Registered with this activity as the lifecycle owner, so the callback is active only
        // while the activity is started and is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed(){
                        Log.d("FragmentBaseActivity", "onBackPressed");
                        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
                        if (fragmentCount == 0) {
                            FragmentBaseActivity.this.finish();
                        } else {
                            String top = getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName();
                            Fragment topFragment = getSupportFragmentManager().findFragmentByTag(top);
                            // An EditCallbacks top fragment finishes the activity only when
                            // canNavigateBack is false; any other top fragment finishes it too.
                            // The back stack is never popped here.
                            if (topFragment instanceof EditCallbacks) {
                                if (!((EditCallbacks) topFragment).canNavigateBack())
                                    FragmentBaseActivity.super.finish();
                            } else {
                                FragmentBaseActivity.super.finish();
                            }
                        }
                    }
                });
        // A stored value other than -1 holds back UI events; LoggedBaseActivity.onResume later
        // calls flushQueuedEvents.
        if (SharedPreferencesUtility.getLoginLogoutQpActive(this) != -1) {
            UiEventQueue.getInstance().delayAllEvents();
        }
        // The layout is set last, after injection, super.onCreate and the back callback.
        applyContentView();
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void onDestroy() {
        clearReferences();
        // Notification id 1010 is also the one LoggedBaseActivity.onResume cancels.
        NotificationHelper.cancelNotification(1010);

        super.onDestroy();
    }

    @Override
    public void onDocumentsUpdated() {
        // Nothing by default.
    }

    @Override
    public void onEcoAssistantDayUpdate() {
        // Nothing by default.
    }

    @Override
    public void onEcoAssistantThresholdUpdate() {
        // Nothing by default.
    }

    @Override
    public void onEcoAssistantWeekUpdate() {
        // Nothing by default.
    }

    @Override
    public void onGoToHomeClearFb() {
        Utility.clearPlanningTables();
    }

    @Override
    public void onGoToPlanningOverview() {
        PlanningNotificationUtility.showPopupIfAllowed(this, false, true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean i_refreshRequired) {
        // The planning tables are cleared only when a refresh is required; no navigation happens
        // here.
        if (i_refreshRequired) {
            Utility.clearPlanningTables();
        }
    }

    @Override
    public void onInstructionSetUpdated() {
        // Nothing by default.
    }

    @Override
    public void onMessageUpdate() {
        // Nothing by default.
    }

    @Override
    public void onNewMessageArrived(UiEvent event) {

        Utility.showPopupIfAllowed(this, event.getSubtype());
    }

    @Override
    public void onNewMessagesArrived(UiEvent event) {

        Utility.showPopupForActivity(this, event.getSubtype());
    }

    @Override
    public void onPause() {
        // Undoes what LoggedBaseActivity.onResume sets up: the current-activity pointer and both
        // bus registrations.
        clearReferences();
        unSubscribeUpdateUiEventHandler();
        MainThreadBus.getInstance().unregister(uiEventSubscriber);
        super.onPause();
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        // Nothing by default.
    }

    @Override
    public void onPlanningOverviewRefresh() {
        // Nothing by default.
    }

    @Override
    public void onQuestionPathClosedChanged() {
        // Nothing by default.
    }

    @Override
    public void onRddUpdate() {
        // Nothing by default.
    }

    @Override
    public void onRegistrationHistoryRefresh() {
        // Nothing by default.
    }

    @Override
    public void onServiceTimesUpdate() {
        // Nothing by default.
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached after super.onStart and detached before super.onStop, so the presenter only
        // holds this view between the two.
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        presenter.detachView();
        super.onStop();
    }

    @Override
    public void onUnplannedActivityStatusChange() {
        // Nothing by default.
    }

    @Override
    public void onUpdateAlarm() {
        // Nothing by default.
    }

    @Override
    public void onUpdatePlanning() {
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void onUpdatePlanningOverview() {
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void onUpdateRoutes() {
        // Nothing by default.
    }

    @Override
    public void onUpdateSensors() {
        // Nothing by default.
    }

    @Override
    public void onUpdateTrailerList() {
        // Nothing by default.
    }

    /**
     * An empty locale list is left alone, because setting an empty list resets the app to the
     * system locales.
     */
    public void renderView() {
        LocaleListCompat info = AppCompatDelegate.getApplicationLocales();

        if (!info.isEmpty())
            AppCompatDelegate.setApplicationLocales(info);
    }

    public void startPlanningOverview(boolean keepCurrent) {
        Log.d("FragmentBaseActivity", "startPlanningOverview");
        // With keepCurrent false this activity is finished first; CLEAR_TOP brings an existing
        // PlanningOverview forward and closes the activities above it.
        if (!keepCurrent) {
            finish();
        }
        Intent intent = new Intent(this, PlanningOverview.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void handlePlanningResult(int i_requestCode, int i_resultCode) {
        if (i_requestCode == 800) {
            // Clear the planning tables for this launch code
            Utility.clearPlanningTables();
        }

        // Runs for both planning request codes, 793 and 800; for example, 793 with RESULT_CANCELED
        // only resets the pending state.
        Utility.resetPending();

        if (i_resultCode == RESULT_OK) {
            startPlanningOverview(true);
        }
    }

    /**
     * Unregisters the UI event listener
     */
    public void unSubscribeUpdateUiEventHandler() {
        MainThreadBus.getInstance().unregister(uiEventListener);
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /***
     * Return the fragment container ID based on {@link PaneSide}
     */
    public int getContainerId(PaneSide paneSide) {
        // Any other value, including null, maps to the left container.
        return (paneSide == PaneSide.RIGHT) ? R.id.fragment_container_right : R.id.fragment_container;
    }

    /***
     * Falls back to the left pane when there is no right pane; throws when there is no left pane either
     */
    public final PaneSide resolvePane(PaneSide paneSide) throws IllegalAccessException {

        if (paneSide == PaneSide.RIGHT && rightContainer == null) {
            //If right pane resolves as null this is passed as left
            paneSide = PaneSide.LEFT;
        }
        // A null side matches neither check and is returned as null, which getContainerId then
        // maps to the left container.
        if (paneSide == PaneSide.LEFT && leftContainer == null) {
            throw new IllegalAccessException("Invalid container Id");
        }

        return paneSide;

    }

    public boolean hasTwoPanes() {
        // Only the right container decides; a missing left container still counts as single-pane
        // or two-pane depending on the right one alone.
        if (rightContainer == null) {
            Log.v("FragmentBaseActivity", ": entered hasTwoPanes() FALSE");
            return false;
        } else {
            Log.v("FragmentBaseActivity", ": entered hasTwoPanes() TRUE");
            return true;
        }
    }

    public boolean isTablet() {
        // A boolean resource, so its value follows the resource qualifiers of the current
        // configuration.
        return getResources().getBoolean(R.bool.isTablet);
    }
}
