/*
 * Shows a full-screen block that requires an inspection and ignores the back button. On creation
 * it writes IS_INSPECTION_POPUP_SHOWN and stops the notification sound. If launched with
 * KEY_INSPECTION_LAUNCH, it immediately calls popupHelper.onInspectionRequested. The action button
 * makes the same call with an empty reason. A reason returned under request code 1258 is checked
 * and trimmed before being passed on. Every resume closes the screen when the driver is logged out
 * or MANDATORY_BLOCK_SCREEN reads "false"; the cancel button writes that "false" itself and
 * finishes.
 */
package com.galdavik.txflexapp.activities;

import app.context.FlexApplication;
import app.util.NotificationSoundPlayer;
import app.util.ToastUtility;
import app.util.Utility;
import inspection.InspectionController;
import item.store.ItemRepository;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.controllers.alarm.AlarmClockSyncService;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public final class MandatoryBlockActivity extends BaseActivity {

  public InspectionController popupHelper;
  public ItemRepository popupTarget;
  public View topBarView;

  public TextView titleText;
  public ImageView logoImage;

  public Button actionButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.mandatory_block_screen);
    // The flag is stored as the string "true" on every creation, not as a boolean.
    SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_INSPECTION_POPUP_SHOWN", "true");

    topBarView = findViewById(R.id.layout_top_bar);
    titleText = findViewById(R.id.text_block_screen);
    TextView cancelButton = findViewById(R.id.button_cancel_inspection);
    logoImage = findViewById(R.id.image_icon);
    actionButton = findViewById(R.id.button_reason_handlingunit);
	// Both buttons route to this activity's onClick, which dispatches on the view id.
	actionButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    NotificationSoundPlayer.stopNotificationSound();

    if (getIntent().hasExtra("KEY_INSPECTION_LAUNCH")){
      popupHelper.onInspectionRequested(popupTarget, this, "");
    }
  }

  @Override
  public void onGoToTechnicalConfigurationPopup()
  {
    Utility.parseTechnicalConfig(this, 12);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Log.d("MandatoryBlockActivity", "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
    switch (requestCode){
      // 1258 is the request code whose result carries the typed reason under PopupValue.
      case 1258: {

        if (resultCode == RESULT_OK) {

          String editResult = data.getStringExtra("PopupValue");
          // A reason is accepted only if it is non-empty and not exactly "0". Anything longer than
          // 25 characters is cut to its first 25, so a 30-character reason keeps characters 0 to
          // 24.
          if (!TextUtils.isEmpty(editResult) && !"0".equals(editResult)){
            if (editResult.length() > 25){
              editResult = editResult.substring(0, 25);
            }
          } else {
            // On rejection, a toast asks for a reason and nothing is forwarded, so the block stays
            // up.
            ToastUtility.showToastText(getApplicationContext(), getString(R.string.tell_reason)); //null, empty and 0 is not allowed
            return;
          }

          popupHelper.onInspectionRequested(popupTarget, this, editResult);
        }
        // A non-OK result for this request code is ignored.
        return;
      }
      default:
        break;
    }
  }

  /**
   * The empty body with no super call keeps the block in front. The lint warning about the missing
   * super call is suppressed for that reason.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void onBackPressed(){
    //block screen should always be in foreground, if user presses back button
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    final int centerId = view.getId();
    switch (centerId) {

      case R.id.button_reason_handlingunit:
        popupHelper.onInspectionRequested(popupTarget, this, "");
        break;
	
		  case R.id.button_cancel_inspection: {
        final SharedPreferencesWrapper pref = SharedPreferencesWrapper.getInstance(this);
        // Writes the exact value that finishIfBlockNotRequired treats as "block not required".
        pref.writeString("MANDATORY_BLOCK_SCREEN", "false");
        finish();
        break;
      }
      default:Log.e("MandatoryBlockActivity", "clicked on something we don't handle: " + view.getId());
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateUi();
    // Runs on every resume, so the block closes if the driver logged out or the flag turned
    // "false" while the screen was in the background.
    finishIfBlockNotRequired();
  }

  @Override
  public void onUpdateAlarm() {
    SharedPreferencesWrapper previousSharedPreference = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
    String alarmPending = previousSharedPreference.readString("key_alarm_pending", "false");
    if((alarmPending != null) && alarmPending.equals("true")) {

      AlarmClockSyncService.scheduleAlarm(FlexApplication.getAppContext());
    }
  }

  public void clearTopBarBackground() {
    if (topBarView != null) {
    topBarView.setBackground(null);
    }
  }

  @Override
  public void updateUi() {
    clearTopBarBackground();
    setTopBarColor(topBarView);
    layerView(logoImage, R.drawable.ic_inspection_48dp);
    topBarView.invalidate();
    logoImage.invalidate();
    titleText.setText(getText(R.string.inspection_required));
    actionButton.setText(getText(R.string.proceed_with_inspection));
    setButtonColor(actionButton);
  }

  public void finishIfBlockNotRequired() {
    final SharedPreferencesWrapper pref = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

    boolean isDriverLoggedIn = driverController.isLoggedIn();
    String isMandatoryBlockRequired = pref.readString("MANDATORY_BLOCK_SCREEN", null);

    // Finishes when logged out, or when the flag is exactly "false". A missing flag, which reads
    // as null, or any other value keeps the block shown.
    if (!isDriverLoggedIn || (isMandatoryBlockRequired != null && isMandatoryBlockRequired.equals("false") ) ) {
      finish();
    }
  }
}
