/*
 * Keeps the user on a permissions screen until permissionsController reports that every permission
 * is granted. Each resume either closes the screen or redraws it, the back key is swallowed while
 * anything is missing, and the next button hands the request to the controller. Redrawing goes
 * through renderView into updateUi, which clears the old backgrounds and then applies the theme
 * colours to the bar, the row texts, the row icons and the button.
 */
package com.galdavik.txflexapp.activities;

import app.util.Utility;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;

/**
 * Activity that handles all permissions that the app needs.
 */
public final class PermissionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until onCreate binds it, which is why clearBackgrounds checks it before use.
     */
    public View topBar = null;
    public Button nextButton;
    public TextView statusText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        topBar = findViewById(R.id.top_bar);
        statusText = findViewById(R.id.permissions_status);
        nextButton = findViewById(R.id.permissions_next);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so coming back from the permission request with everything
        // granted closes the screen with no further input.
        if (permissionsController.hasAllPermissions())
            finish();
        else
            renderView();
    }

    @Override
    public void onBackPressed() {
        // While something is still missing the press is dropped and the screen stays open.
        if (permissionsController.hasAllPermissions())
            super.onBackPressed();
    }

    @Override
    public void renderView() {
        super.renderView();

        updateUi();
    }

    /**
     * Removes the bar and button backgrounds before updateUi colours them again; the null checks
     * cover a call made before the views are bound.
     */
    private void clearBackgrounds() {
        if (topBar != null)
            topBar.setBackground(null);

        if (nextButton != null)
            nextButton.setBackground(null);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 39);
    }

    @Override
    public void updateUi() {

        clearBackgrounds();

        statusText.setTextColor(getThemeColorCompat());
        setTopBarColor(topBar);

        setTextColor(findViewById(R.id.permissions_1_identifier));
        setTextColor(findViewById(R.id.permissions_2_identifier));
        setTextColor(findViewById(R.id.permissions_3_identifier));

        ImageView first = findViewById(R.id.permission_btn_first);
        ImageView second = findViewById(R.id.permission_btn_second);
        ImageView third = findViewById(R.id.permission_btn_third);
        first.setColorFilter(getThemeColorCompat());
        second.setColorFilter(getThemeColorCompat());
        third.setColorFilter(getThemeColorCompat());

        // set the text color of the values
        setTextColor(findViewById(R.id.permissions_1_title));
        setTextColor(findViewById(R.id.permissions_2_title));
        setTextColor(findViewById(R.id.permissions_3_title));

        // The fourth row is shown and coloured only on Android 13 (API 33) and newer; on older
        // versions it keeps the visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ((LinearLayout) findViewById(R.id.permissions_4_row)).setVisibility(View.VISIBLE);
            ImageView fourth = findViewById(R.id.permission_btn_4th);
            fourth.setColorFilter(getThemeColorCompat());
            setTextColor(findViewById(R.id.permissions_4_title));
        }

        setButtonColor(nextButton);
        nextButton.setText(getText(R.string.permissions_button));

        topBar.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled; the controller decides which permissions are still
        // missing.
        if (v.getId() == R.id.permissions_next)
            permissionsController.requestMissingPermissions(this);
    }
}
