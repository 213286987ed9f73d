/*
 * Runs job-level scanning on top of ProductScanBaseActivity, and JobListScreen opens it when
 * ScanMethodDetector reports a dedicated scanner. onCreate reads the planning level, builds a
 * JobScanningHelper as scanController and only then calls initScreen. launchScanner passes the
 * place id, place name and planning level on to JobScanning.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.enums.LocationLevel;
import app.inputs.JobScanningHelper;
import app.planning.scanning.ProductScanBaseActivity;

import android.content.Intent;
import android.os.Bundle;

public final class DedicatedJobScanning extends ProductScanBaseActivity {

    @Override
    public String getLogTag() {
        return "DedicatedJobScanning";
    }

    @Override
    public LocationLevel getPlanningLevelType() {
        return LocationLevel.JOB;
    }

    @Override
    public void launchScanner() {
        final Intent scanIntent = new Intent(getApplicationContext(), JobScanning.class);
        scanIntent.putExtra("placeId", placeId);
        scanIntent.putExtra("PlaceName", placeName);
        scanIntent.putExtra("PLANNING_LEVEL", planningLevel);
        startActivity(scanIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the TRIP level code when the caller passed no PLANNING_LEVEL extra.
        planningLevel = getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode());
        scanController = new JobScanningHelper(this, placeId, scanRepository, sessionStore);
        initScreen(savedInstanceState);
    }

    @Override
    public void onUpdatePlanningOverview() {
        // The helper reloads its data before the base class refreshes the overview.
        scanController.reload();
        super.onUpdatePlanningOverview();
    }

}
