/*
 * Blocks the app with a full-screen notice while device location is off, offering one button to
 * open the system location settings and one to log out. The screen closes itself with RESULT_OK as
 * soon as location is on. That happens either when location is checked again in onResume or when a
 * GpsAvailabilityChangedEvent reports availability. Views are looked up once in onCreate and
 * restyled by updateUi through renderView on every resume while location stays off. Logging out,
 * by button or by the back key, restarts the login screen in a cleared task.
 */
package com.galdavik.txflexapp.triptracking.views.activities;

import events.GpsAvailabilityChangedEvent;
import app.util.Utility;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;

import app.util.LocationUtils;

import org.greenrobot.eventbus.ThreadMode;

public class GpsOffActivity extends BaseActivity {

    public View topBar = null;
    public TextView titleView = null;
    public TextView messageView = null;
    public View backgroundView = null;
    public Button settingsButton;
    public Button logoutButton;

    /**
     * CLEAR_TOP removes activities above an existing instance of this screen rather than stacking
     * a second copy, and the caller receives the result under request code 1261.
     */
    public static void launchForResult(Activity activity)
    {
        Intent intent = new Intent(activity, GpsOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1261);
    }


    @Override
    public void onBackPressed() {
        // The base handling finishes this screen without setting a result, and logout then
        // replaces the whole task with the login screen.
        super.onBackPressed();
        logout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_gps_off);

        // Views must be bound here, before onResume styles them through renderView.
        bindViews();

        ((Button)findViewById(R.id.btn_location_disabled_settings)).setOnClickListener(this::openLocationSettings);

        ((Button)findViewById(R.id.btn_location_disabled_logout)).setOnClickListener(this::onLogoutClick);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from the settings screen with location now on
        // closes this screen with RESULT_OK without waiting for any event.
        if (LocationUtils.isLocationEnabled())
        {
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            renderView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGPSAvailabilityChanged(GpsAvailabilityChangedEvent gpsAvailableEvent){
        if(gpsAvailableEvent.isAvailable()){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void renderView() {
        super.renderView();
        updateUi();
    }

    @Override
    public void updateUi() {
        // Backgrounds are reset first so the colors and layers applied below start from a blank
        // view each time this runs.
        clearBackgrounds();
        titleView.setTextColor(getThemeColorCompat());
        titleView.setText(getText(R.string.gps_alert_dialog_title));
        messageView.setText(getText(R.string.gps_tracking_required_message));
        messageView.setGravity(Gravity.FILL);
        setTopBarColor(topBar);
        layerView(backgroundView, R.drawable.app_background_image_first_layer);
        setButtonColor(settingsButton);
        settingsButton.setText(getText(R.string.settings));
        setButtonColor(logoutButton);
        logoutButton.setText(getText(R.string.action_logout));
        topBar.invalidate();
        backgroundView.invalidate();
    }

    private void clearBackgrounds() {
        if (topBar != null) topBar.setBackground(null);
        if (settingsButton != null) settingsButton.setBackground(null);
        if (logoutButton != null) logoutButton.setBackground(null);
        if (backgroundView != null) backgroundView.setBackground(null);
    }

    private void bindViews() {
        topBar = findViewById(R.id.topbar);
        titleView = (TextView)findViewById(R.id.tv_title);
        messageView = (TextView)findViewById(R.id.tv_message);
        backgroundView = findViewById(R.id.background);
        logoutButton =  findViewById(R.id.btn_location_disabled_logout);
        settingsButton = findViewById(R.id.btn_location_disabled_settings);
    }

    private void openLocationSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void onLogoutClick(View view) {
        logout();
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the login screen as the root of a fresh task, dropping every
     * activity of the current task; finish also ends this one explicitly.
     */
    public void logout() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("KEY_LOGOUT", "LOGOUT_AND_EXIT");
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 40);
    }
}
