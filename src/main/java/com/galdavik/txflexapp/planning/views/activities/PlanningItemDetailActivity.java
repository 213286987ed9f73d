/*
 * Hosts a PlanningItemDetailFragment and passes the intent extras to it. The activity keeps a weak
 * handle to the attached fragment, and each planning or route update reloads the fragment through
 * renderView. Some popup results clear the planning tables or return to the planning overview.
 */
package com.galdavik.txflexapp.planning.views.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.planning.ui.PlanningItemDetailFragment;
import app.helpers.ThirdPartyIntentHelper;
import app.planning.PlanningNotificationUtility;
import app.util.Utility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.lang.ref.WeakReference;

public final class PlanningItemDetailActivity extends LoggedBaseActivity {
    /**
     * Weak, so the activity does not keep a detached fragment alive; it is set only from
     * onAttachFragment.
     */
    public WeakReference<PlanningItemDetailFragment> detailFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PlanningItemDetailFragment) {
            detailFragment = new WeakReference<>((PlanningItemDetailFragment) fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_planning_item_detail);
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            try {
                showFragment(PlanningItemDetailFragment.class, getIntent().getExtras(), false);
            } catch (Exception e) {
                LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onUpdatePlanning() {
        renderView();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview() {
        renderView();
        super.onUpdatePlanningOverview();
    }

    @Override
    public void renderView() {
        super.renderView();
        // detailFragment stays null until a detail fragment has attached.
        PlanningItemDetailFragment fragment = detailFragment != null ? detailFragment.get() : null;
        // isAdded guards against reloading a fragment that has been removed but not yet collected.
        if (fragment != null && fragment.isAdded()) {
            fragment.reload();
        }
    }

    @Override
    public void onUpdateRoutes() {
        renderView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1013) {
            ThirdPartyIntentHelper.getResultDescription(resultCode);
        }
        if (requestCode == 793 || requestCode == 800) {
            // Request 800 clears the planning tables whatever the result code is. Both 793 and 800
            // open the overview only on RESULT_OK.
            if (requestCode == 800) {
                Utility.clearPlanningTables();
            }
            if (resultCode == RESULT_OK) {
                startPlanningOverview();
            }
        }
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 22);
    }
}
