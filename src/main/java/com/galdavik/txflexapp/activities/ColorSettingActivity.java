/*
 * Lists the colors offered by ColorController and applies the one tapped. onCreate fills the list
 * with label resources and indices and installs the item listener. onResume redraws through
 * renderView and updateUi. A tap passes the row position to setColor. When setColor returns true,
 * it stamps colorSettings with a seconds value, and the screen then closes in every case.
 */
package com.galdavik.txflexapp.activities;

import app.adapters.ResourceTextAdapter;
import app.control.ColorController;
import app.control.ColorSettings;
import app.settings.PageLimit;
import app.util.TimeUtility;
import app.util.Utility;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;

public final class ColorSettingActivity extends BaseActivity {

    public View rootView = null;
    public ListView colorList;

    // Color setting whose timestamp is updated when the color changes
    public ColorSettings colorSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_setting);

        rootView = findViewById(R.id.rootLayout);
        colorList = findViewById(R.id.colorList);

        // The row position in this list is the value the click handler later passes to setColor.
        ResourceTextAdapter colorListAdapter = new ResourceTextAdapter(this, ColorController.getInstance().getLabelResIds(), ColorController.getInstance().getIndices());
        colorList.setAdapter(colorListAdapter);

        // Disable fading scrollbar for colorList
        colorList.setScrollbarFadingEnabled(false);

        setupItemClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        renderView();
    }

    @Override
    public void renderView() {
        super.renderView();

        updateUi();
    }

    @Override
    public void updateUi() {
        clearBackground();

        setTopBarColor(rootView);
        //Refresh list
        colorList.invalidateViews();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 3);
    }

    public void clearBackground() {
        if (rootView != null) {
            rootView.setBackground(null);
        }
    }

    public final void setupItemClickListener() {
        colorList.setOnItemClickListener(new ColorItemClickListener());
    }

    public class ColorItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Log.d("ColorSettingActivity", "clicked on color position = " + position);
            // The boolean returned decides whether the change is acknowledged with a timestamp.
            boolean doAck = ColorController.getInstance().setColor(position);

            if (doAck) {
                // With page limit 1 the stamp is device-clock seconds, for example 1,234,567,890
                // ms becomes 1,234,567. Otherwise getSecondsSince2000Synced supplies the value.
                if (PageLimit.isLimitEqual(1)) {
                    // Stamp the change with the device clock in seconds
                    colorSettings.markUpdated(System.currentTimeMillis() / 1000);
                } else {
                    colorSettings.markUpdated(TimeUtility.getSecondsSince2000Synced());
                }
            }
            // finish runs whether or not the color change was acknowledged.
            finish();
        }
    }
}
