/*
 * Hosts ExtraInfoListFragment for a plan item built from the intent extras, and acts as the
 * fragment's Callback: it supplies the current item, the lock check and whether planning was
 * updated, and routes planning-overview requests to notification popups. onCreate builds
 * extraInfoModel before calling the base onCreate. It then shows a new fragment, or finds the
 * restored one by the tag that onSaveInstanceState stored. Back presses and state saving make the
 * fragment save and clear focus. A RESULT_OK result for request code 793 or 800 marks planning as
 * updated, saves fragment state and starts the planning overview; code 800 clears the planning
 * tables first, whatever the result.
 */
package com.galdavik.txflexapp.activities;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;

import app.util.Utility;

import app.planning.PlanItem;

import app.textmessages.ExtraInfoListFragment;

import planning.PlanningTimestamps;

import app.planning.PlanningNotificationUtility;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.R;

public final class ExtraInfoActivity extends LoggedBaseActivity implements ExtraInfoListFragment.Callback {

    public ExtraInfoListFragment extraInfoFragment;
    public ActivityDialogHandler overviewUpdater;

    public PlanItem extraInfoModel;
    public PlanningRepository planningChecker;
    /**
     * Returned by persistFeedback. It is set by a RESULT_OK activity result or by
     * onGoToPlanningOverview.
     */
    public boolean planningUpdated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_extra_info);

        Bundle extras = getIntent()
                .getExtras();

        // The enabled callback takes over back handling, so the fragment saves its input before
        // the activity finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (extraInfoFragment != null) {
                    extraInfoFragment.saveAndClearFocus();
                }
                finish();
            }
        });

        // Built before the base onCreate, which runs next and may need the current place.
        extraInfoModel = PlanningTimestamps.createStateFromBundle(getApplicationContext(), extras);

        // the model is built before the base class is created
        super.onCreate(savedInstanceState);

        // Any exception is only logged; extraInfoFragment then stays null, and every use below
        // checks for null.
        try {
            if (savedInstanceState == null) {
                extraInfoFragment = showFragment(ExtraInfoListFragment.class, extras, true);
            } else {
                // The tag comes from onSaveInstanceState, and is absent if no fragment existed
                // then.
                String tag = savedInstanceState.getString("fragment_tag");
                if (tag != null) {
                    extraInfoFragment = (ExtraInfoListFragment) getSupportFragmentManager().findFragmentByTag(tag);
                }
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 793:
            case 800: {

                // Only 800 clears the planning tables, and it does so before checking the result
                // code.
                if (requestCode == 800) {
                    Utility.clearPlanningTables();
                }

                // Only RESULT_OK is acted on; any other result does nothing beyond the table
                // clearing above.
                switch (resultCode) {
                    case RESULT_OK: {
                        planningUpdated = true;
                        if (extraInfoFragment != null) {
                            extraInfoFragment.saveState();
                        }

                        startPlanningOverview();
                        break;
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (extraInfoFragment != null) {
            extraInfoFragment.saveAndClearFocus();
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (extraInfoFragment != null) {
            // The tag lets onCreate find the same fragment after the activity is recreated.
            outState.putString("fragment_tag", extraInfoFragment.getTag());
            extraInfoFragment.saveAndClearFocus();
        }
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 7);
    }

    @Override
    public void onGoToPlanningOverview() {
        planningUpdated = true;

        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean deepLinked) {
        // A deep link goes through the popup-if-allowed path; otherwise the popup is forced.
        if (deepLinked) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onUpdatePlanningOverview() {
        overviewUpdater.showActivityDialog(this, extraInfoModel);
    }

    @Override
    public PlanItem getCurrentPlace() {
        return extraInfoModel;
    }

    @Override
    public boolean isFeatureLocked() {
        return planningChecker.canChangeStatus(extraInfoModel.getType(), extraInfoModel.getId());
    }

    @Override
    public boolean persistFeedback() {
        return planningUpdated;
    }
}
