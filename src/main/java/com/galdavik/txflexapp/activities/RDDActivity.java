/*
 * Shows one card for the driver and one for the codriver with values taken from rddData, and lets
 * each start a check through a confirmation popup. Both cards use row layouts with the same child
 * ids, so CardViews holds each card's own views, found inside its own row container. refreshAll,
 * run at creation, on login and on every RDD update, first decides which cards are visible and
 * resets the model state of any hidden driver, then fills animations, texts and values.
 * renderView, run on resume, redoes the titles, colours, texts and values but not visibility.
 * Landscape adds a percentage bar to each card, whose views exist only when the card was bound in
 * landscape.
 */
package com.galdavik.txflexapp.activities;

import app.control.RddModel;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;
import app.util.NetworkUtility;
import app.util.ToastUtility;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * Activity for displaying and interacting with the RDD rddModel.
 */
public final class RDDActivity extends BaseActivity {

  public View topBar = null;
  /**
   * Views of the driver card, bound to the first row in initViews.
   */
  public CardViews driverCard = null;
  public CardViews codriverCard = null;
  /**
   * Tracks whether the card is currently shown, so its colour and name are set only on a change
   * from hidden to shown.
   */
  public boolean driverCardShown = false;
  public boolean codriverCardShown = false;
  public TextView messageText;
  /**
   * Starts true and is set false only at the end of onCreate, so refreshCodriverState in
   * updateCardVisibility is skipped during the first refreshAll and runs on every later call.
   */
  public boolean initialized = true;

  public RddModel rddData;

  //region Lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    driverCard = new CardViews();
    codriverCard = new CardViews();

    // The layout must be set before initViews looks up the rows, and refreshAll must come after
    // initViews because it writes to the bound views.
    setContentView(R.layout.activity_main);
    initViews();
    updateTopBar();
    refreshAll();
    initialized = false;
  }

  @Override
  public void onResume() {
    super.onResume();

    renderView();
  }

  @Override
  public void onDestroy() {
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "[RDD] Tacho card screen destroyed");
    super.onDestroy();
  }

  //endregion

  //region Init

  public final void initViews() {

    topBar = findViewById(R.id.top_bar);
    var homeIconDisposable = ViewClickUtility.setClickListener((ImageView) findViewById(R.id.home_logo), this);
    compositeDisposable.add(homeIconDisposable);

    bindCardViews(driverCard, (ConstraintLayout) findViewById(R.id.main_1_row));
    // main_1_row is the driver and main_2_row the codriver; onCardButtonClicked relies on the same
    // mapping.
    bindCardViews(codriverCard, (ConstraintLayout) findViewById(R.id.main_2_row));

    messageText = findViewById(R.id.main_message);

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "[RDD] Tacho card screen created in landscape mode");
    } else {
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "[RDD] Tacho card screen created in portrait mode");
    }
  }

  /**
   * Both rows share child ids, so each lookup is made inside parentContainer and each CardViews
   * ends up with its own row's views.
   */
  public final void bindCardViews(CardViews views, ConstraintLayout parentContainer) {
    views.cardLayout = parentContainer;
    views.nameText = parentContainer.findViewById(R.id.main_1_name);
    views.timeText = views.cardLayout.findViewById(R.id.main_time);
    views.valueText1 = views.cardLayout.findViewById(R.id.main_label_2_value);
    views.valueText2 = views.cardLayout.findViewById(R.id.main_label_3_value);
    views.hoursText = views.cardLayout.findViewById(R.id.main_label_1_hours_value);
    views.subtitleText = views.cardLayout.findViewById(R.id.main_2_name);
    views.labelText1 = views.cardLayout.findViewById(R.id.main_label_2_name);
    setTextColor(views.labelText1);
    views.labelText2 = views.cardLayout.findViewById(R.id.main_label_3_name);
    setTextColor(views.labelText2);

    views.startButton = views.cardLayout.findViewById(R.id.start_tacho_button);
    // Enlarges the start button's touch area through ViewUtils so it is easier to hit.
    ViewUtils.expandTouchArea(views.startButton, 3, 20, 30, 7);
    views.startButton.setOnClickListener(this);
    views.iconView = views.cardLayout.findViewById(R.id.main_icon);

    // only need if in landscape
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      views.percentLayout = views.cardLayout.findViewById(R.id.main_percent_layout);
      views.percentBar = views.percentLayout.findViewById(R.id.main_percent);
      views.percentText = views.cardLayout.findViewById(R.id.main_percent_text);
    }
  }

  /**
   * Loads a new blink animation each time a card becomes animated and starts it on the time text;
   * setCardAnimated clears it when the card stops animating.
   */
  private void initCardAnimation(CardViews views) {
    // apply animation
    views.animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);

    // set duration (milliseconds)
    views.animation.setDuration(1000L);

    // apply animation on textview
    views.timeText.startAnimation(views.animation);
  }

  //endregion

  //region Clicks

  @Override
  public void onClick(View v) {
    super.onClick(v);

    final int viewId = v.getId();
    if (viewId == R.id.home_logo) {
      LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "[RDD] home_logo pressed");
      startHomeActivity();
    } else if (viewId == R.id.start_tacho_button) {
      onCardButtonClicked(v);
    }
  }

  public final void onCardButtonClicked(View view) {
    // The start button sits two levels below its row, so its grandparent's id tells which card was
    // tapped; any other id is ignored.
    int layoutId = ((View) view.getParent().getParent()).getId();

    switch (layoutId) {
      case R.id.main_2_row:
        startRddCheck(true, rddData.isCodriverStartAllowed());
        break;
      case R.id.main_1_row:
        startRddCheck(false, rddData.isDriverStartAllowed());
        break;
    }
  }

  //endregion

  //region Network update callbacks

  @Override
  public void onLoginReceived() {
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "[RDD] login received in tacho card screen");
    refreshAll();
    super.onLoginReceived();
  }

  @Override
  public void onRddUpdate() {
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "[RDD] RDD update received in tacho card screen");
    refreshAll();
  }

  //endregion

  //region Ui updates

  public final void refreshAll() {
    refreshDriverState();
    updateCardAnimations();
    updateCardTexts();
    updateCardValues();
  }

  public final void refreshDriverState() {
    boolean isLoggedIn = driverController.isLoggedIn();
    String driverKey = driverController.getDriverName();

    // A missing login or an empty driver name hides both cards and shows the no driver message.
    updateCardVisibility(!isLoggedIn || "".equals(driverKey));
  }

  /**
   * Hiding uses GONE for both cards and resets driver and codriver state in rddData; a missing
   * codriver alone uses INVISIBLE, which keeps its space, and resets only codriver state.
   */
  public final void updateCardVisibility(boolean shouldHide) {
    if (shouldHide) {
      driverCardShown = false;
      codriverCardShown = false;
      rddData.resetDriverState();
      rddData.resetCodriverState();
      driverCard.cardLayout.setVisibility(View.GONE);
      codriverCard.cardLayout.setVisibility(View.GONE);
      messageText.setText(R.string.userlist_no_driverselect);
      messageText.setVisibility(View.VISIBLE);
      return;
    }

    if (!driverCardShown) {
      driverCardShown = true;
      messageText.setVisibility(View.GONE);
      driverCard.cardLayout.setVisibility(View.VISIBLE);

      int activeColor = getColorCompat(R.color.tacho_card_active);
      driverCard.cardLayout.setBackgroundColor(activeColor);

      driverCard.nameText.setText(driverController.getDriverName());
    }

    boolean hasCodriver = driverController.hasCoDriver();
    String codriverKey = driverController.getCoDriverName();

    // Either no codriver or an empty codriver name counts as no codriver.
    if (!hasCodriver || "".equals(codriverKey)) {
      codriverCardShown = false;
      rddData.resetCodriverState();
      codriverCard.cardLayout.setVisibility(View.INVISIBLE);
    } else {
      if (!codriverCardShown) {
        codriverCardShown = true;
        codriverCard.cardLayout.setVisibility(View.VISIBLE);

        int secondaryColor = getColorCompat(R.color.tacho_card_inactive);
        codriverCard.cardLayout.setBackgroundColor(secondaryColor);

        codriverCard.nameText.setText(codriverKey);
      }
    }

    if (!initialized) {
      rddData.refreshCodriverState();
    }
  }

  public final void updateCardTexts() {
    setCardTexts(driverCard, rddData.getDriverTitle(), rddData.getDriverSubtitle());
    setCardTexts(codriverCard, rddData.getCodriverTitle(), rddData.getCodriverSubtitle());
  }

  public final void setCardTexts(CardViews views, String text1, String text2) {
    views.valueText1.setText(text1);
    views.valueText2.setText(text2);
  }

  public final void updateCardValues() {

    // driver
    bindCard(driverCard, rddData.formatDriverTime(true),
            rddData.formatDriverTime(false),
            rddData.getDriverName(),
            rddData.getDriverIconRes(),
            rddData.getDriverPercent(),
            rddData.isDriverStartAllowed());

    // codriver
    bindCard(codriverCard, rddData.formatCodriverTime(true),
            rddData.formatCodriverTime(false),
            rddData.getCodriverName(),
            rddData.getCodriverIconRes(),
            rddData.getCodriverPercent(),
            rddData.isCodriverStartAllowed());

  }

  /**
   * Portrait shows portraitHours and any other orientation shows landscapeHours; an icon resource
   * of 0 hides the icon while keeping its space.
   */
  public final void bindCard(CardViews views, String landscapeHours, String portraitHours, String subtitle, int icon, byte percent, boolean startAllowed) {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      views.hoursText.setText(portraitHours);
    } else {
      views.hoursText.setText(landscapeHours);
    }

    views.subtitleText.setText(subtitle);

    if (icon == 0) {
      views.iconView.setVisibility(View.INVISIBLE);
    } else {
      views.iconView.setVisibility(View.VISIBLE);
      views.iconView.setImageResource(icon);
    }

    applyProgress(views, percent);
    applyButtonState(views, startAllowed);
    updateLandscapeStyle(views);
  }

  public final void updateLandscapeStyle(CardViews views) {
    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
      return;
    }
    setTextColor(views.percentText);
  }

  public final void updateCardAnimations() {
    setCardAnimated(driverCard, rddData.isDriverAnimated(), rddData.getDriverAnimationText());
    setCardAnimated(codriverCard, rddData.isCodriverAnimated(), rddData.getCodriverAnimationText());
  }

  public final void setCardAnimated(CardViews views, boolean animated, String message) {
    // An animated card shows message blinking in its time text; otherwise the animation is cleared
    // and the text removed from the layout.
    if (animated) {
      views.timeText.setVisibility(View.VISIBLE);
      views.timeText.setText(message);
      initCardAnimation(views);
    } else {
      views.timeText.clearAnimation();
      views.timeText.setVisibility(View.GONE);
    }
  }

  public final void updateTopBar() {
    setTopBarColor(topBar);
  }

  public final void updateCardTitles(CardViews views) {
    setLocalizedText(views.labelText1, R.string.main_timetostart);
    setTextColor(views.labelText1);
    setLocalizedText(views.labelText2, R.string.main_totals);
    setTextColor(views.labelText2);
  }

  @Override
  public void renderView() {
    super.renderView();

    updateTitle();
    updateTopBar();
    updateCardTitles(driverCard);
    updateCardTitles(codriverCard);
    updateCardTexts();
    updateCardValues();
  }

  public final void updateTitle() {
    TextView titleText = findViewById(R.id.top_bar_title);
    setLocalizedText(titleText, R.string.rdd_title);
  }

  @Override
  public void onGoToTechnicalConfigurationPopup() {
    Utility.parseTechnicalConfig(this, 27);
  }

  //endregion

  //region Button behavior

  public final void startRddCheck(boolean isCodriver, boolean startAllowed) {
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, String.format("[RDD] Clicked on start RDD button - for codriver:%b - allowed:%b - communicationOK?:%b", isCodriver, startAllowed, NetworkUtility.isNetworkConnected()));
    // Three cases: not allowed and offline shows the no network toast, allowed stores which driver
    // starts and opens the popup whatever the network state, and not allowed while online does
    // nothing.
    if (!startAllowed && (!NetworkUtility.isNetworkConnected())) {
      ToastUtility.showToastText(this, getString(R.string.toast_tacho_start_no_network));
    } else if (startAllowed) {
      // Stored before the popup opens so the model knows whether the check is for the codriver.
      rddData.setCodriverStart(isCodriver);
      showTachoPopup();
    }
  }

  public void showTachoPopup() {
    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "[RDD] Popup tacho card created");
    Intent popupIntent = new Intent(this, Popup.class);
    popupIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.rdd_title));
    popupIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.rdd_popup_message));
    // The popup is started without a result, so this screen does not react to how it is closed.
    popupIntent.putExtra("NO_EMPTY_COMMENT", 1);
    popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
    startActivity(popupIntent);
  }

  //endregion

  //region Apply button state

  public final void applyButtonState(CardViews views, boolean active) {
    setButtonState(views.startButton, active);
  }
  /**
   * Returns at once outside landscape, so portrait never touches the null percent views.
   */
  public final void applyProgress(CardViews views, byte percentValue) {
    // only need if in landscape
    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
      return;

    views.percent = percentValue;

    // Clamps the byte into 0 to 100: 127 becomes 100 and -5 becomes 0; at 0 the bar and its text
    // are hidden.
    if (views.percent > 100)
      views.percent = 100;
    else if (views.percent < 0)
      views.percent = 0;

    // invisible
    if (views.percent == 0) {
      views.percentLayout.setVisibility(View.INVISIBLE);
      views.percentText.setVisibility(View.INVISIBLE);
    } else {
      // visible
      views.percentLayout.setVisibility(View.VISIBLE);
      // The bar slides from lastPercent to the new value over 1000 ms when lastPercent is 0,
      // otherwise over 10 ms: 0 then 45 animates slowly, 45 then 60 quickly. lastPercent is not
      // updated while hidden, so after a 0 the next show slides quickly from the earlier value.
      views.percentText.setVisibility(View.VISIBLE);

      // initialize colors
      views.percentBar.setBackgroundColor(getThemeColorCompat());

      // slide slowly on the first show, quickly afterwards
      if (views.lastPercent == 0)
        ViewUtils.slideView(views.percentBar, views.lastPercent, views.percent, true, 1000L);
      else {
        views.percentBar.setVisibility(View.VISIBLE);
        ViewUtils.slideView(views.percentBar, views.lastPercent, views.percent, true, 10L);
      }

      // set last percent
      views.lastPercent = views.percent;

      views.percentText.setTextColor(getThemeColorCompat());

      // set value
      String percentString = views.percent + "%";
      // A percent of 45 shows as 45%.
      views.percentText.setText(percentString);
    }
  }

  //endregion

  public final class CardViews {
    /**
     * Row container; the whole card is shown or hidden through its visibility.
     */
    public ConstraintLayout cardLayout;
    public TextView nameText;
    public TextView timeText;
    public TextView valueText1;
    public TextView valueText2;
    public TextView hoursText;
    public TextView subtitleText;
    public TextView labelText1;
    public TextView labelText2;
    public ImageButton startButton;
    public ImageView iconView;
    public LinearLayout percentLayout;
    public View percentBar;
    public TextView percentText;
    /**
     * Clamped value last applied, 0 to 100, set only in landscape.
     */
    public byte percent;
    /**
     * Value the bar last slid to; 0 selects the slow slide.
     */
    public byte lastPercent = 0;
    public Animation animation = null;
  }
}
