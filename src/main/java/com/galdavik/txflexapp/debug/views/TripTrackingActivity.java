/*
 * Debug screen that shows the latest TripRecorder as text. onCreate binds the views and seeds
 * tripTrackingStatus from EventBus's most recent sticky TripRecorder. Each event later delivered
 * on the main thread replaces that status, and updateTripInfo rebuilds the text from it. onResume
 * reapplies theme colors and attaches the home button listener, and onDestroy detaches it.
 */
package com.galdavik.txflexapp.debug.views;

import tracking.TripRecorder;

import app.settings.TextEncoding;
import app.util.Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;

import org.greenrobot.eventbus.ThreadMode;

public final class TripTrackingActivity extends BaseActivity implements View.OnClickListener {
    //region Fields
    public View topBar;
    public ImageView homeButton;
    public TextView tripInfoText;

    /**
     * The status currently shown. It stays null until a sticky or posted event arrives, and while
     * null the text shows a placeholder.
     */
    public TripRecorder tripTrackingStatus;

    //endregion

    //-----------------------------------------------------------------------------------
    //region Update data methods
    private void updateTripInfo() {
        String uid = Utility.getOrCreateUniqueId();

        Boolean validUID = !uid.isEmpty();
        StringBuilder tripInfo = new StringBuilder();
        tripInfo.append("TripTracking data: ");
        // The header always comes first. With no status the body is a "No DATA" line; otherwise it
        // is the recorder's toString output, on its own line.
        if (tripTrackingStatus == null) {
            tripInfo.append(TextEncoding.getLineSeparator());
            tripInfo.append("No DATA available.");
        } else {
            tripInfo.append(TextEncoding.getLineSeparator());
            tripInfo.append(tripTrackingStatus.toString());
        }

        tripInfoText.setText(tripInfo.toString());
    }
    //endregion

    //region View binding and setting events
    private void bindViews() {
        topBar = findViewById(R.id.top_bar);
        homeButton = findViewById(R.id.home_button);

        // The shared top bar's title view is given this screen's title.
        TextView titleView = findViewById(R.id.top_bar_layout_title);
        titleView.setText(getString(R.string.title_activity_trip_tracking));

        tripInfoText = findViewById(R.id.trip_tracking_info);
    }

    private void setHomeClickEnabled(boolean enabled) {
        // Passing null removes this activity as the listener. It is attached in onResume and
        // removed in onDestroy.
        homeButton.setOnClickListener(enabled ? this : null);
    }
    //endregion

    //-----------------------------------------------------------------------------------
    //region BaseActivity overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_tracking);

        // Views must be bound first because updateTripInfo writes into tripInfoText.
        bindViews();

        // take the last sticky trip tracking event, if there is one
        TripRecorder sticky = EventBus.getDefault().getStickyEvent(TripRecorder.class);
        // getStickyEvent returns the last sticky TripRecorder posted, or null. When one exists, it
        // goes through the same handler used for live events.
        tripTrackingStatus = sticky;
        if (sticky != null) {
            onTripTrackingEvent(sticky);
        }
        updateTripInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        renderView();

        setHomeClickEnabled(true);
    }

    @Override
    public void onDestroy() {
        setHomeClickEnabled(false);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the home button is handled here; the base class sees every click first.
        switch (v.getId()) {
            case R.id.home_button:
                startHomeActivity();
                break;
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 11);
    }

    //endregion

    //-----------------------------------------------------------------------------------
    //region RenderView
    @Override
    public void renderView() {
        super.renderView();

        setTopBarColor(topBar);
        // Text color follows the current theme, so it is reapplied on each resume.
        tripInfoText.setTextColor(getThemeColorCompat());
    }
    //endregion

    //-----------------------------------------------------------------------------------
    //region EventBus subscriptions
    //region Trip Tracking Data
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTripTrackingEvent(TripRecorder tripTrackingStatus) {
        Log.d("TripTrackingActivity", "TripTrackingStatus received on " + Thread.currentThread().getName());
        this.tripTrackingStatus = tripTrackingStatus;
        updateTripInfo();
    }
    //endregion
    //endregion


}
