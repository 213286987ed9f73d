/*
 * Screen that stays open only while the connection control reports Bluetooth off. It offers a
 * shortcut to the system Bluetooth settings and a close button. Each onResume checks Bluetooth
 * again and either finishes or calls renderView. updateUi clears backgrounds, applies theme colors
 * and texts, reapplies the layer image and redraws. A technical configuration change is parsed
 * with argument 1.
 */
package com.galdavik.txflexapp.activities;

import app.util.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;

import app.connection.ObcCommunicationControl;

public class BluetoothOffActivity extends BaseActivity implements View.OnClickListener {

    public View rootView = null;
    public View layerImage = null;
    public TextView messageText = null;
    public Button settingsButton;
    public Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_off);

        rootView = findViewById(R.id.rootLayout);
        messageText = findViewById(R.id.messageTextView);
        layerImage = findViewById(R.id.layerView);

        // Add button listeners
        settingsButton = findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the check runs on every resume, coming back from system settings with Bluetooth
        // enabled closes the screen at once.
        if (ObcCommunicationControl.getInstance().isBluetoothOn()) {
            // If bluetooth turns on again, close this activity
            finish();
        } else {
            renderView();
        }
    }

    public void applyLayerView() {
        layerView(layerImage, R.drawable.bluetooth_off_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settingsButton:
                // Opens the system Bluetooth settings; returning from there triggers onResume and
                // its Bluetooth check.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;

            case R.id.closeButton:
                finish();
                break;
        }
    }

    @Override
    public void updateUi() {
        clearBackgrounds();

        // The message view is looked up again by the same id below rather than through
        // messageText; both refer to the same view.
        messageText.setTextColor(getThemeColorCompat());
        ((TextView) findViewById(R.id.messageTextView)).setText(getText(R.string.bluetooth_off_message));
        ((TextView) findViewById(R.id.messageTitle)).setText(getText(R.string.bluetooth_off_title));

        setTopBarColor(rootView);
        applyLayerView();
        setButtonColor(settingsButton);
        settingsButton.setText(getText(R.string.bluetooth_off_settings));
        setButtonColor(closeButton);
        closeButton.setText(getText(R.string.popup_close));

        // Redraw the top bar and the layer view
        rootView.invalidate();
        layerImage.invalidate();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 1);
    }

    /**
     * Each view is null-checked, so a call made before the views are bound does nothing for them.
     */
    private void clearBackgrounds() {
        if (rootView != null)
            rootView.setBackground(null);

        if (settingsButton != null)
            settingsButton.setBackground(null);

        if (closeButton != null)
            closeButton.setBackground(null);

        if (layerImage != null)
            layerImage.setBackground(null);
    }
}
