/*
 * Product-level counterpart of the dedicated job scanning screen. It keeps the job id from its
 * intent and passes it, with the place id, to a ProductScanningHelper. On launch it hands the job
 * id to ProductScanning along with the place name and planning level.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.enums.LocationLevel;
import app.inputs.ProductScanningHelper;
import app.planning.scanning.ProductScanBaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class DedicatedProductScanning extends ProductScanBaseActivity implements View.OnClickListener {
    public long jobId;

    @Override
    public String getLogTag() {
        return "DedicatedProductScanning";
    }

    @Override
    public LocationLevel getPlanningLevelType() {
        return LocationLevel.PRODUCT;
    }

    @Override
    public void launchScanner() {
        final Intent scanIntent = new Intent(getApplicationContext(), ProductScanning.class);
        scanIntent.putExtra("placeId", placeId);
        scanIntent.putExtra("JobId", jobId);
        scanIntent.putExtra("PlaceName", placeName);
        scanIntent.putExtra("PLANNING_LEVEL", planningLevel);
        startActivity(scanIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JobId must be read before the helper is built below, because the helper receives it; it
        // is 0 when the extra is absent.
        jobId = getIntent().getLongExtra("JobId", 0L);
        planningLevel = getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode());
        scanController = new ProductScanningHelper(this, placeId, jobId, scanRepository, sessionStore);
        initScreen(savedInstanceState);
    }

    @Override
    public void onUpdatePlanningOverview() {
        scanController.reload();
        renderView();
        // Unlike the job variant, this does not call the base overview update; it reloads,
        // re-renders and opens the planning dialog for the current product and job.
        dialogHandler.showPlanningDialog(this, productId, jobId);
    }

}
