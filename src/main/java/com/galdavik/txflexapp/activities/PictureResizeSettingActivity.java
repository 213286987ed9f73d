/*
 * Offers a fixed list of picture size and quality choices and stores the one the user taps.
 * buildResolutionList produces twelve strings, one per combination of three sizes and four quality
 * values, and the same array feeds both the list adapter and the click listener, so a tapped
 * position indexes straight back into it. The click parses the string into a PictureSettings,
 * saves it through PreferencePictureSettings and closes the screen. Resume only reapplies the top
 * bar colour and redraws the rows.
 */
package com.galdavik.txflexapp.activities;

import app.adapters.LabelListAdapter;
import app.context.FlexApplication;
import app.flexconfig.PreferencePictureSettings;
import app.util.Utility;

import app.model.PictureSettings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;

/**
 * Activity used for setting the resolution of the pictures
 */
public final class PictureResizeSettingActivity extends BaseActivity {

    public View topBar = null;
    public ListView resolutionList;
    /**
     * The same array is handed to the adapter, so its order must match the order of the list rows.
     */
    public String[] resolutions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturesize);


        // find all views
        topBar = findViewById(R.id.top_bar);
        resolutionList = findViewById(R.id.picturesize_resolution_list_view);


        // create a list of supported resolutions
        resolutions = buildResolutionList();
        LabelListAdapter resolutionAdapter = new LabelListAdapter(this, resolutions);
        resolutionList.setAdapter(resolutionAdapter);
        resolutionList.setScrollbarFadingEnabled(false);


        // store the chosen resolution when an item is clicked
        resolutionList.setOnItemClickListener(new ResolutionClickListener());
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

    /**
     * Clear background
     */
    public void clearBackground() {
        if (topBar != null)
            topBar.setBackground(null);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 3);
    }

    @Override
    public void updateUi() {
        clearBackground();

        setTopBarColor(topBar);

        // Forces each visible row to redraw after the bar colour is set.
        resolutionList.invalidateViews();
    }

    /**
     * Entries run size first, then quality, so index = sizeIndex * 4 + qualityIndex: index 0 is
     * 800x600 at 70 and index 5 is 1280x960 at 80.
     */
    public final String[] buildResolutionList() {
        int SIZE_SMALL_WIDTH = 800;
        int SIZE_SMALL_HEIGHT = 600;
        int SIZE_MEDIUM_WIDTH = 1280;
        int SIZE_MEDIUM_HEIGHT = 960;
        int SIZE_LARGE_WIDTH = 1600;
        int SIZE_LARGE_HEIGHT = 1200;

        int QUALITY_1 = 70;
        int QUALITY_2 = 80;
        int QUALITY_3 = 90;
        int QUALITY_4 = 100;

        // Each entry is stored as the string form of a PictureSettings and parsed back on click,
        // so the toString and string constructor must stay inverses.
        return new String[]{new PictureSettings(SIZE_SMALL_WIDTH, SIZE_SMALL_HEIGHT, QUALITY_1).toString()
                , new PictureSettings(SIZE_SMALL_WIDTH, SIZE_SMALL_HEIGHT, QUALITY_2).toString()
                , new PictureSettings(SIZE_SMALL_WIDTH, SIZE_SMALL_HEIGHT, QUALITY_3).toString()
                , new PictureSettings(SIZE_SMALL_WIDTH, SIZE_SMALL_HEIGHT, QUALITY_4).toString()
                , new PictureSettings(SIZE_MEDIUM_WIDTH, SIZE_MEDIUM_HEIGHT, QUALITY_1).toString()
                , new PictureSettings(SIZE_MEDIUM_WIDTH, SIZE_MEDIUM_HEIGHT, QUALITY_2).toString()
                , new PictureSettings(SIZE_MEDIUM_WIDTH, SIZE_MEDIUM_HEIGHT, QUALITY_3).toString()
                , new PictureSettings(SIZE_MEDIUM_WIDTH, SIZE_MEDIUM_HEIGHT, QUALITY_4).toString()
                , new PictureSettings(SIZE_LARGE_WIDTH, SIZE_LARGE_HEIGHT, QUALITY_1).toString()
                , new PictureSettings(SIZE_LARGE_WIDTH, SIZE_LARGE_HEIGHT, QUALITY_2).toString()
                , new PictureSettings(SIZE_LARGE_WIDTH, SIZE_LARGE_HEIGHT, QUALITY_3).toString()
                , new PictureSettings(SIZE_LARGE_WIDTH, SIZE_LARGE_HEIGHT, QUALITY_4).toString()};
    }

    /**
     * Inner class so it can read resolutions and finish the enclosing activity.
     */
    public class ResolutionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Log.d("PictureResizeSettingActivity", "clicked on resize setting = " + resolutions[pos]);
            // save the resolution in the shared preferences
            PictureSettings resolution = new PictureSettings(resolutions[pos]);
            PreferencePictureSettings settings = new PreferencePictureSettings();
            // Saved with the application context rather than the activity, which is finished right
            // after.
            settings.savePictureSettings(FlexApplication.getAppContext(), resolution);

            // finish current activity
            PictureResizeSettingActivity.this.finish();
        }
    }
}
