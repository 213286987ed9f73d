/*
 * Screen that asks the user to exempt the app from battery optimization. start launches it for a
 * result with request code 1262. Each onResume checks the exemption again and finishes with
 * RESULT_OK once it is granted; otherwise the explanation is rendered. The caller can tell the
 * outcomes apart by result code: RESULT_OK when granted, 1 for skip, 2 for back.
 */
package com.galdavik.txflexapp.core.poweroptimization.views.activities;

import app.util.BatteryOptimizationUtility;
import app.util.Utility;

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

public class PowerOptimizationActivity extends BaseActivity
{

    public View topBarView = null;
    public View bodyView = null;
    public TextView titleView = null;
    public TextView messageView = null;
    public Button batterySettingsButton;
    public Button skipButton;

    /**
     * Removes the layout's backgrounds before updateUi applies the theme styling. Null fields,
     * meaning views that were not found, are skipped.
     */
    private void clearBackgrounds()
    {
        View myView = this.topBarView;
        if(myView != null)
        {
            myView.setBackground(null);
        }
        myView = this.batterySettingsButton;
        if(myView != null)
        {
            myView.setBackground(null);
        }
        myView = this.skipButton;
        if(myView != null)
        {
            myView.setBackground(null);
        }
        myView = this.bodyView;
        if(myView != null)
        {
            myView.setBackground(null);
        }
    }

    private void bindViews()
    {
        this.topBarView = findViewById(R.id.top_bar);
        this.titleView = findViewById(R.id.power_optimization_title);
        this.messageView = findViewById(R.id.power_optimization_text);
        this.bodyView = findViewById(R.id.power_optimization_layout);
        this.batterySettingsButton = findViewById(R.id.battery_btn);
        this.skipButton = findViewById(R.id.skip_btn);
    }

    /**
     * Launches the screen for a result so the caller receives the result code in onActivityResult
     * under request code 1262.
     */
    public static void start(final Activity from)
    {
        final Intent intent = new Intent(from, PowerOptimizationActivity.class);

        // Close any activities above an existing instance of this activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        from.startActivityForResult(intent, 1262);
    }

    @Override
    public void onBackPressed()
    {
        // The result 2 marks a back press, and it is set before super finishes the activity so it
        // is delivered.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_optimization);
        // Binding must come before the listeners are attached, or the button fields would still be
        // null.
        bindViews();
        batterySettingsButton.setOnClickListener(this::openBatterySettings);
        skipButton.setOnClickListener(this::skip);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup()
    {
        // Hands the technical configuration handling to Utility with this activity and the code
        // 41.
        Utility.parseTechnicalConfig(this, 41);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Checked on every resume, so once the user grants the exemption in settings and comes
        // back, the screen closes at once with RESULT_OK instead of being redrawn.
        if (BatteryOptimizationUtility.isBatteryOptimizationIgnored(this))
        {
            this.setResult(RESULT_OK);
            this.finish();
        } else
        {
            renderView();
        }
    }



    @Override
    public void renderView()
    {
        super.renderView();
        updateUi();
    }

    @Override
    public void updateUi()
    {
        TextView genericText;
        View genericLayout;
        Button genericButton;
        // Clears backgrounds before restyling; the fields below are used without null checks, so
        // every view must have been found by bindViews.
        clearBackgrounds();
        genericText = this.titleView;
        genericText.setTextColor(getThemeColorCompat());
        genericText.setText(getText(R.string.go_away));
        genericText = this.messageView;
        genericText.setText(getText(R.string.battery_optimization_unavailable));
        genericText.setGravity(Gravity.FILL);
        genericLayout = this.topBarView;
        setTopBarColor(genericLayout);
        genericLayout = this.bodyView;
        layerView(genericLayout, R.drawable.layer_list_poweroptimization);
        genericButton = this.batterySettingsButton;
        setButtonColor(genericButton);
        genericButton.setText(getText(R.string.action_settings));
        genericButton = this.skipButton;
        setButtonColor(genericButton);
        genericButton.setText(getText(R.string.cancel));
        // Redraws the two containers so their new backgrounds appear.
        this.topBarView.invalidate();
        this.bodyView.invalidate();
    }

    public final void openBatterySettings(final View view)
    {
        // Only opens the system list; the result is decided later by the onResume check, not here.
        startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }


    public final void skip(final View view)
    {
        // Result 1 tells the caller the user skipped without granting the exemption.
        setResult(1);
        finish();
    }
}
