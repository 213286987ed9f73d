/*
 * Screen that shows trailer sensor readings stored as JSON in shared preferences, refreshing every
 * minute while visible. onStart starts a polling timer and onStop disposes it. Each tick parses
 * the stored JSON into header and row items, then updates the header times. It then shows the
 * list, a no-data message or an error, depending on the vehicle connection and the parsed trailer
 * id. loadTemperatureItems sets the trailerId field that updateList reads, so the two must run in
 * that order.
 */
package activity;

import app.ui.binding.ListScreenBindingBase;
import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;
import app.util.TimeUtility;
import app.util.Utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class TrailerTemperatureActivity extends BaseActivity {
    /**
     * Set on each load from the stored JSON: -1 when the key is absent. It keeps its previous
     * value when the stored string is empty.
     */
    public long trailerId;
    // binding
    public ListScreenBindingBase binding;
    /**
     * Polling subscription; null until onStart first runs, and disposed in onStop.
     */
    public Disposable subscription;
    public RecyclerView recyclerView;
    public TrailerTemperatureAdapter adapter;
    public View rootView;
    public TextView messageView;
    public TextView temperatureText;
    public TextView timeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_trailer_temperature);
        // The generic list layout's footer, counter text, title and subtitle are reused as the
        // root, status message and two header lines.
        rootView = binding.footerLayout;
        messageView = binding.counterText;
        messageView.setVisibility(View.VISIBLE);
        // This message stays when the vehicle is connected but no items were parsed, because
        // updateList changes no views in that case.
        messageView.setText(R.string.retrieving_data);
        temperatureText = binding.titleText;
        timeText = binding.subtitleText;


        adapter = new TrailerTemperatureAdapter(getThemeColorCompat());
        recyclerView = binding.itemList;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling restarts on every start, so the data refreshes each time the screen becomes
        // visible.
        startPolling();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (subscription != null) {
            // Disposing stops the timer, so no tick updates views after the screen is stopped.
            subscription.dispose();
        }
    }

    public void clearBackground() {
        if (rootView != null) {
            rootView.setBackground(null);
        }
    }

    @Override
    public void updateUi() {
        super.updateUi();
        clearBackground();
        setTopBarColor(rootView);
    }

    /**
     * The timer counter is not used; every tick reloads everything from preferences.
     */
    public final void loadTemperatures(Long counter) throws Exception {
        List<PlanningProduct> temperatureItems = loadTemperatureItems();
        updateList(temperatureItems);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, "temperatureItems size -" + temperatureItems.size());
    }

    public final void updateList(List<PlanningProduct> temperatureItems) {
        updateHeaderTimes();
        // When disconnected, the error always shows, even if items were parsed. When connected
        // with items, they show only if a positive trailer id was read.
        if (ObcCommunicationControl.getInstance().isActivelyConnected()) {
            if (!temperatureItems.isEmpty()) {
                if (trailerId > 0) {
                    showTemperatureItems(temperatureItems);
                } else {
                    showNoData();
                }
            }
        } else {
            showError();
        }
    }

    public final void updateHeaderTimes() {
        // Last sync time shifted by the default zone offset. A stored 0 means never synced, and
        // both headers then keep the placeholder.
        long lastSyncTime = TimeUtility.applyDefaultZoneOffset(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getLong("TrailerTemperatureLastSyncTime", 0));
        String temperatureStr = "--:--";
        String timeStr = "--:--";
        if (lastSyncTime > 0) {
            int trailerSensor = Utility.getIntConfigFromDb("trailerSensor", 0);
            // Next retrieval is the last sync plus the sensor config times 60, taking the config
            // as minutes and the time as seconds. For example, a sync at 36000 with 15 gives 36000
            // + 900 = 36900.
            long trailerInterval = lastSyncTime + (trailerSensor * 60L);
            temperatureStr = TimeUtility.formatHourMinute(lastSyncTime);
            timeStr = TimeUtility.formatHourMinute(trailerInterval);
            // An empty formatted time falls back to the placeholder.
            if (timeStr.isEmpty()) {
                timeStr = "--:--";
            }
        }
        temperatureText.setText(getString(R.string.last_retrieved_at, temperatureStr));
        timeText.setText(getString(R.string.next_retrieval_at, timeStr));
    }

    /**
     * Returns a header followed by one row per entry of the named array, or an empty list when the
     * array is missing or empty.
     */
    public final List<PlanningProduct> parseSensorGroup(JSONObject sensorObj, String type, int headerRes, Integer iconRes, Boolean darkIcon) {
        List<PlanningProduct> items = new ArrayList<>();
        JSONArray arr = sensorObj.optJSONArray(type);

        if (arr != null && arr.length() > 0) {
            items.add(new PlanningProduct.Header(headerRes, iconRes));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Missing name or value fields become empty strings.
                String key = obj.optString("name");
                String value = obj.optString("value");
                items.add(new PlanningProduct.Item(key, value, darkIcon));
            }
        }
        return items;
    }

    public final List<PlanningProduct> loadTemperatureItems() {
        List<PlanningProduct> temperatureItems = new ArrayList<>();
        // An empty string means no stored data, so the returned list stays empty.
        String jsonString = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getString("TrailerTemperatureData", "");

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject dataObj = new JSONObject(jsonString);
                // -1 when absent, which updateList treats like no trailer and shows the no-data
                // message.
                trailerId = dataObj.optLong("trailerId", -1);
                JSONArray serverLabels = dataObj.optJSONArray("sensorData");

                if (serverLabels != null && serverLabels.length() > 0) {
                    for (int i = 0; i < serverLabels.length(); i++) {
                        // Each sensor object can add up to five groups, always in the order
                        // reefer, LIN temperature, alarms, logger, smartcounter.
                        JSONObject sensorObj = serverLabels.optJSONObject(i);
                        temperatureItems.addAll(this.parseSensorGroup(sensorObj, "reefer", R.string.reefer_temperatures, R.drawable.ic_reefer, true));
                        temperatureItems.addAll(this.parseSensorGroup(sensorObj, "LIN temperature", R.string.lin_temperature, R.drawable.ic_reefer, true));
                        temperatureItems.addAll(this.parseSensorGroup(sensorObj, "alarms", R.string.alarms, R.drawable.ic_alarm, false));
                        temperatureItems.addAll(this.parseSensorGroup(sensorObj, "logger", R.string.logger_temperatures, R.drawable.ic_reefer, true));
                        temperatureItems.addAll(this.parseSensorGroup(sensorObj, "smartcounter", R.string.smartcounter_data, null, false));
                    }
                }
            }
        } catch (Exception e) {
            LogUtility.logException("TrailerTemperatureActivity", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Exception while converting JSON data - ", e);
        }
        return temperatureItems;
    }

    public final void showTemperatureItems(List<PlanningProduct> temperatureItems) {
        adapter.setItems(temperatureItems);
        recyclerView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public final void startPolling() {
        // Fires at once with no delay, then every minute. Results are observed on the main thread
        // so the callback can touch views.
        subscription = Observable.interval(0, 1, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(counter -> loadTemperatures(counter));
    }

    public final void showNoData() {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.no_data_available));
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Replaces any shown list with the error message.
     */
    public final void showError() {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.error_retrieving_data));
        recyclerView.setVisibility(View.GONE);
    }
}
