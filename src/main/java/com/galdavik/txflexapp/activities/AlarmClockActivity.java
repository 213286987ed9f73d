/*
 * Shows the current date and time, refreshed every second, beside the stored alarm's date, time
 * and label, or a no-date text when no alarm is enabled. onCreate binds the views and listeners.
 * onResume goes through renderView to updateUi, which restyles the screen, starts the clock
 * runnable on the main-thread handler and refreshes the alarm part. onStop drops every pending
 * handler callback. When the "atWork" configuration value reads 0, the alarm is cleared and the
 * screen is left.
 */
package com.galdavik.txflexapp.activities;

import app.util.Utility;
import app.util.ViewClickUtility;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.alarm.AlarmClockInfo;
import app.alarm.AlarmStore;

import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AlarmClockActivity extends BaseActivity {

    public View contentView = null;
    public ImageView logoImage = null;
    public TextView titleText = null;
    public Button backButton = null;
    public TextView headerText = null;
    public TextView subHeaderText = null;
    public TextView alarmDateText = null;
    public TextView alarmTimeText = null;
    public TextView alarmLabelText = null;
    public TextView currentDateText = null;
    public TextView currentTimeText = null;
    /**
     * Main-looper handler that runs the self-reposting clock refresh; onStop empties its queue.
     */
    public Handler handler = null;

    // Alarm Controller
    public AlarmStore alarmController = null;

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.activity_alarm_clock);
        Log.d("AlarmClockActivity", "ALARM_CLOCK_LOG: onCreate() called");

        // Bound to the main looper so the posted runnable runs on the UI thread and may touch
        // views.
        handler = new Handler(getMainLooper());

        contentView = findViewById(R.id.rootLayout);
        titleText = findViewById(R.id.homeBarText);
        backButton = findViewById(R.id.okButton);
        logoImage = findViewById(R.id.home_logo);
        headerText = findViewById(R.id.headerText);
        currentDateText = findViewById(R.id.currentDateText);
        currentTimeText = findViewById(R.id.currentTimeText);
        subHeaderText = findViewById(R.id.subHeaderText);
        alarmDateText = findViewById(R.id.alarmDateText);
        alarmTimeText = findViewById(R.id.alarmTimeText);
        alarmLabelText = findViewById(R.id.alarmLabelText);

        backButton.setOnClickListener(this);

        // The returned Disposable goes into compositeDisposable, the container shared with the
        // base activity, so the logo listener's subscription lives with it.
        Disposable d = ViewClickUtility.setClickListener(logoImage, this);
        this.compositeDisposable.add(d);
    }

    //
    // Refresh/render the current screen
    //
    @Override
    public void renderView() {
        super.renderView();

        updateUi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Going through renderView reaches updateUi, so each return to the screen restarts the
        // clock and rereads the alarm.
        renderView();
    }

    //
    // React to our custom onClick events.
    //
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // Return to parent activity
            case R.id.okButton:
                super.onBackPressed();
                break;

            case R.id.home_logo:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SignatureSummary home_logo pressed");
                startHomeActivity();
                break;

            default:
                Log.v("AlarmClockActivity", "Unhandled onClick: " + view.getId());
                break;
        }
    }

    @Override
    public void updateUi() {
        clearBackgrounds();
        setTopBarColor(contentView);
        setTextColor(headerText);
        setTextColor(subHeaderText);
        setButtonColor(backButton);

        titleText.setText(getText(R.string.alarm_clock_title));
        headerText.setText(getText(R.string.alarm_clock_header));
        subHeaderText.setText(getText(R.string.alarm_clock_sub_header));
        backButton.setText(getText(R.string.alarm_clock_back));

        // Refresh the current date and time labels every second
        handler.postDelayed(new Runnable() {
            public void run() {
                // Show current day in format EEE, dd/MM | Mon, 15/01
                SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, dd/MM");
                AlarmClockActivity.this.currentDateText.setText(sdf2.format(new Date()));

                // Show current time in format HH:mm | 00:02
                DateFormat sdf3;
                // The 12-hour pattern "hh:mm" has no AM/PM marker; for example 14:05 is shown as
                // 02:05.
                if (android.text.format.DateFormat.is24HourFormat(AlarmClockActivity.this)) {
                    sdf3 = new SimpleDateFormat("HH:mm");
                } else {
                    sdf3 = new SimpleDateFormat("hh:mm");
                }

                AlarmClockActivity.this.currentTimeText.setText(sdf3.format(new Date()));
                // Reschedules itself one second later; the first run comes 10 ms after the initial
                // post.
                AlarmClockActivity.this.handler.postDelayed(this, 1000);
            }
        }, 10);

        updateAlarmUi();
    }

    public void clearBackgrounds() {
        if (contentView != null) {
            contentView.setBackground(null);
        }

        if (logoImage != null) {
            logoImage.setBackground(null);
        }
    }

    //
    // The alarm has changed! Update UI
    //
    @Override
    public void onUpdateAlarm() {
        updateUi();
    }

    //
    // The technical configuration has changed! Check if we need to change screen
    //
    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Log.d("AlarmClockActivity", "ALARM_CLOCK_LOG: configuration changed");

        // The second argument is 9; only a value of exactly 0 triggers the removal, and any other
        // value leaves the alarm and screen as they are.
        if (Utility.getConfigInt("atWork", 9) == 0) {
            // Disable Alarm Due to MODULE REMOVED!
            Log.d("AlarmClockActivity", "ALARM_CLOCK_LOG: Alarm Module Removed, forced dismiss alarms");
            // The alarm is cleared before the screen closes, so it is not left set behind it.
            alarmController.clearAlarm();
            onBackPressed();
        }
    }

    @Override
    public void onLoginReceived() {
        updateUi();
        super.onLoginReceived();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message, which stops the once-a-second
        // clock loop.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the alarm views when an alarm exists, is enabled and converts to a Calendar. Otherwise
     * it shows the no-date text and hides the time and label.
     */
    public final void updateAlarmUi() {
        Calendar alarmCalendar = null;
        AlarmClockInfo alarm = alarmController.getCurrentAlarm();

        // toCalendar is called here and again below; a null result sends the screen to the off
        // branch.
        if (alarm != null && alarmController.isAlarmEnabled() && alarm.toCalendar() != null) {
            // Alarm enabled | Alarm ON
            alarmCalendar = alarm.toCalendar();

            // Visibility is restored here because the off branch sets these two views to
            // INVISIBLE.
            alarmTimeText.setVisibility(View.VISIBLE);
            alarmLabelText.setVisibility(View.VISIBLE);

            SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, dd/MM");

            DateFormat sdf3;
            if (android.text.format.DateFormat.is24HourFormat(AlarmClockActivity.this)) {
                sdf3 = new SimpleDateFormat("HH:mm");
            } else {
                sdf3 = new SimpleDateFormat("hh:mm");
            }

            // Uses the same day pattern as the live clock, for example "Mon, 15/01".
            alarmDateText.setText(sdf2.format(alarmCalendar.getTime()));
            alarmTimeText.setText(sdf3.format(alarmCalendar.getTime()));
            alarmLabelText.setText(alarm.getMessageToShow());

            Log.d("AlarmClockActivity", "ALARM_CLOCK_LOG: Update Alarm clock UI to Visible");
        } else {
            // Alarm disabled | Alarm OFF
            alarmDateText.setText(getString(R.string.alarm_clock_no_date));
            alarmTimeText.setVisibility(View.INVISIBLE);
            alarmLabelText.setVisibility(View.INVISIBLE);

            Log.d("AlarmClockActivity", "ALARM_CLOCK_LOG: Update Alarm clock UI to off");
        }
    }
}
