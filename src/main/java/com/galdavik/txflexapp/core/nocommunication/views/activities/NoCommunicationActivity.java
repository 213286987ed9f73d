/*
 * Screen shown when no network is available: it offers a jump to the wireless settings or a
 * cancel, and reports back to its caller. A HomePresenter is attached in onStart and detached in
 * onStop, and it calls back onCommunicationReady once communication works. Every exit path sets
 * result code 10000, and the extra "ACTION_CLOSE" or "ACTION_CANCEL" tells the caller which way it
 * closed. Views are bound once in onCreate and restyled on each resume through renderView and
 * updateUi.
 */
package com.galdavik.txflexapp.core.nocommunication.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.home.HomePresenter;
import app.home.HomeView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;

public final class NoCommunicationActivity extends BaseActivity implements HomeView, View.OnClickListener
{
    /**
     * Not assigned in this class, so it must be set before onStart, which calls attachView on it
     * without a null check.
     */
    public HomePresenter presenter;
    public View topBarView = null;
    public View bodyView = null;
    public TextView titleView = null;
    public TextView messageView = null;
    public Button settingsButton;
    public Button cancelButton;

    /**
     * Drops the layout's own backgrounds so the theme colours applied in updateUi are not drawn
     * over existing drawables. Views that were not found stay null and are skipped.
     */
    private void clearBackgrounds()
    {
        View myView = this.topBarView;
        if (myView != null)
        {
            myView.setBackground(null);
        }
        myView = this.settingsButton;
        if (myView != null)
        {
            myView.setBackground(null);
        }
        myView = this.cancelButton;
        if (myView != null)
        {
            myView.setBackground(null);
        }
        myView = this.bodyView;
        if (myView != null)
        {
            myView.setBackground(null);
        }
    }

    /**
     * Presenter callback for restored communication: finishes with result 10000 and ACTION_CLOSE,
     * so the caller can tell it apart from a cancel, which uses the same code.
     */
    @Override
    public void onCommunicationReady()
    {
        Intent intent = new Intent();
        intent.putExtra("ACTION_CLOSE", true);
        this.setResult(10000, intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before super.onBackPressed because the default back handling finishes
        // the activity, and a result set after finishing would not reach the caller.
        Intent intent = new Intent();
        intent.putExtra("ACTION_CANCEL", true);
        this.setResult(10000, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        Intent intent;
        switch (view.getId())
        {
            case R.id.settings_btn:
                // Go to the wireless settings
                startActivity(new Intent(
                        Settings.ACTION_WIRELESS_SETTINGS));
                break;
            // Same result as the back button, so the caller sees a cancel no matter how the user
            // left.
            case R.id.cancel_btn:
                // Put the cancel result in the intent and close the activity
                intent = new Intent();
                intent.putExtra("ACTION_CANCEL", true);
                this.setResult(10000, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("NoCommunicationActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nocommunication);
        // Views must be bound before the listeners are attached below, or the button fields would
        // still be null.
        bindViews();
        this.settingsButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    /**
     * Deliberately left empty; this screen does not open the technical configuration popup.
     */
    @Override
    public void onGoToTechnicalConfigurationPopup()
    {
    }

    /**
     * Re-renders on every resume, for example after returning from the wireless settings opened by
     * the settings button.
     */
    @Override
    public void onResume()
    {
        Log.d("NoCommunicationActivity", "onResume");
        super.onResume();
        renderView();
    }

    @Override
    public void onStart()
    {
        Log.d("NoCommunicationActivity", "onStart");
        super.onStart();
        // Paired with detachView in onStop, so the presenter only holds the view while it is
        // visible.
        presenter.attachView(this);
    }

    @Override
    public void onStop()
    {
        Log.d("NoCommunicationActivity", "onStop");
        // Detaches before super.onStop so no presenter callback reaches the view while it is
        // stopping.
        presenter.detachView();
        super.onStop();
    }

    @Override
    public void renderView()
    {
        super.renderView();
        updateUi();
    }

    public final void bindViews()
    {
        this.topBarView = findViewById(R.id.top_bar);
        this.titleView = findViewById(R.id.nocommunication_title);
        this.messageView = findViewById(R.id.nocommunication_text);
        // The body view is the element with id action_bar; the layer drawable in updateUi is
        // applied to it.
        this.bodyView = findViewById(R.id.action_bar);
        this.settingsButton = findViewById(R.id.settings_btn);
        this.cancelButton = findViewById(R.id.cancel_btn);
    }

    @Override
    public void updateUi()
    {
        Button genericButton;
        View genericLayout;
        TextView genericText;
        // Backgrounds are cleared first so setTopBarColor, layerView and setButtonColor start from
        // a blank view. This assumes bindViews found every view, because the fields below are
        // dereferenced without checks.
        clearBackgrounds();
        genericText = this.titleView;
        genericText.setTextColor(getThemeColorCompat());
        genericText.setText(getText(R.string.go_away));
        genericText = this.messageView;
        genericText.setText(getText(R.string.internet_unavailable));
        genericText.setGravity(Gravity.FILL);
        genericLayout = this.topBarView;
        setTopBarColor(genericLayout);
        genericLayout = this.bodyView;
        layerView(genericLayout, R.drawable.layer_list_statistics);
        genericButton = this.settingsButton;
        setButtonColor(genericButton);
        genericButton.setText(getText(R.string.action_settings));
        genericButton = this.cancelButton;
        setButtonColor(genericButton);
        genericButton.setText(getText(R.string.cancel));
        // Forces the two restyled containers to redraw with their new backgrounds.
        this.topBarView.invalidate();
        this.bodyView.invalidate();
    }
}
