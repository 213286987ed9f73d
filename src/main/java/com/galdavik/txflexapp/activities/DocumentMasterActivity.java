/*
 * Hosts a document list fragment and a document details fragment in a one- or two-pane layout and
 * serves as the host interface for both. onCreate chooses createFragments on a fresh start or
 * restoreFragments after recreation, and the "loadFragment" extra requests the details screen.
 * Selecting a document adds a details fragment to the right pane, and back pops the fragment stack
 * before leaving the activity. renderView pushes updates to whichever fragments are held, and
 * planning activity results lead to the planning overview.
 */
package com.galdavik.txflexapp.activities;

import app.data.DeliveryRecord;
import app.textmessages.DocumentDetailsFragment;
import app.textmessages.DocumentDetailsFragment.DetailsHost;
import app.textmessages.DocumentListFragment;
import app.textmessages.DocumentListFragment.ListHost;
import app.util.NotificationSoundPlayer;
import app.util.Utility;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.FragmentBaseActivity.PaneSide;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.logging.Log;

public final class DocumentMasterActivity extends LoggedBaseActivity implements
        DetailsHost, ListHost {

    private static final String TAG = "DocumentMasterActivity";
    /**
     * Request codes checked in onActivityResult.
     */
    private static final int FB_PLANNING_RESULT = 793;
    private static final int OPEN_FB_ORDER = 800;
    /**
     * Passed to Utility.parseTechnicalConfig.
     */
    private static final int TEXT_MESSAGE = 15;
    private static final String KEY_CALL_FROM_NOTIFICATION = "KEY_CALL_FROM_NOTIFICATION";
    public DocumentListFragment listFragment;
    public DocumentDetailsFragment detailsFragment;

    /**
     * Acts only in two-pane mode when details were requested. It clears the stack, drops both
     * fragment references and re-adds the list to the left pane when that pane does not already
     * hold it, passing on the intent extras.
     */
    public final void restoreFragments(String loadFragment) {
        if (hasTwoPanes()) {
            clearBackStack();
            if (!TextUtils.isEmpty(loadFragment) && loadFragment.equals("DocumentDetailsFragment")) {
                listFragment = null;
                detailsFragment = null;
                boolean isListShown = isLeftPaneFilled(String.valueOf(DocumentListFragment.class.getCanonicalName()));
                if (!isListShown) {
                    clearBackStack();
                    try {
                        listFragment = addFragment(DocumentListFragment.class, getIntent().getExtras(), false, PaneSide.LEFT);
                    } catch (Exception e) {
                        Log.e(TAG, "onCreate", e);
                    }
                }
            }
        }
    }

    public final void createFragments(String loadFragment) {
        try {
            // A details request in portrait puts details straight into the left pane with the
            // intent extras. In every other case the list is added, with no arguments, only if the
            // left pane lacks it.
            if (!TextUtils.isEmpty(loadFragment) && loadFragment.equals("DocumentDetailsFragment") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // handle forwarding to details via notification, happens only in one pane mode
                detailsFragment = addFragment(DocumentDetailsFragment.class, getIntent().getExtras(), false, PaneSide.LEFT);
            } else if (!isLeftPaneFilled(String.valueOf(DocumentListFragment.class.getCanonicalName()))) {
                clearBackStack();
                listFragment = addFragment(DocumentListFragment.class, null, false, PaneSide.LEFT);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate", e);
        }
    }

    @Override
    public boolean isTwoPane() {
        return hasTwoPanes();
    }

    @Override
    public void onDocumentUpdated() {
        // In one pane the details cover the list, so going back returns to it; in two panes the
        // list stays visible and only its selection is refreshed.
        if (!hasTwoPanes()) {
            onBackPressed();
        } else {
            if (listFragment != null) {
                listFragment.refreshSelection();
            }
        }
    }

    @Override
    public void onDocumentSelected(DeliveryRecord document) {
        // show a single document in the details pane
        Bundle arguments = new Bundle();
        arguments.putParcelable("document", document);
        try {
            // The new fragment replaces the reference held in detailsFragment, so later refreshes
            // go to the latest details.
            detailsFragment = addFragment(DocumentDetailsFragment.class, arguments, true, PaneSide.RIGHT);
        } catch (Exception e) {
            Log.e(TAG, "onDocumentSelected: exception while loading document details fragment: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isDetailShowing() {
        return isRightPaneFilled(String.valueOf(DocumentDetailsFragment.class.getCanonicalName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes open the planning overview on RESULT_OK. Only OPEN_FB_ORDER clears the
        // planning tables first, whatever the result.
        if (requestCode == FB_PLANNING_RESULT || requestCode == OPEN_FB_ORDER) {
            if (requestCode == OPEN_FB_ORDER) {
                Utility.clearPlanningTables();
            }
            if (resultCode == RESULT_OK) {
                startPlanningOverview();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Fragment entries are popped one per back press before the activity handles back itself.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Log.d(TAG, "popping from stack, current count " + getSupportFragmentManager().getBackStackEntryCount());
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_master_generic);
        // Keep this call @here
        super.onCreate(savedInstanceState);
        // Check whether we need to load the detailFragment
        String loadFragment = getIntent().getStringExtra("loadFragment");
        // A null bundle means a fresh start; otherwise the fragment manager brings back fragments
        // and only pane fixes are needed.
        if (savedInstanceState == null) {
            createFragments(loadFragment);
        } else {
            Log.v(TAG, ": entered onCreate(), savedInstanceState is NOT null");
            restoreFragments(loadFragment);
        }
    }

    @Override
    public void onDocumentsUpdated() {
        renderView();
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, TEXT_MESSAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intiatedFromNotification = getIntent();
        // The intent is unchanged between resumes, so the sound is stopped on every resume of an
        // activity opened from a notification.
        if (intiatedFromNotification.getBooleanExtra(KEY_CALL_FROM_NOTIFICATION, false)) {
            NotificationSoundPlayer.stopNotificationSound();
        }
    }

    @Override
    public void showDetails(Bundle savedInstanceState) {
        if (detailsFragment != null) {
            detailsFragment.restoreState(savedInstanceState);
        }
    }

    @Override
    public void renderView() {
        super.renderView();
        if (listFragment != null) {
            listFragment.onDocumentsUpdated();
        }
        if (detailsFragment != null) {
            detailsFragment.refreshUi();
        }
    }

    @Override
    public void onHomeClicked() {
        startHomeActivity();
    }
}
