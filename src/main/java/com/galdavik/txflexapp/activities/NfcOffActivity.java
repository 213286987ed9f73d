/*
 * Tells the user that NFC is off and offers a settings button and an exit button. Every resume
 * checks the adapter: if NFC is enabled the screen returns RESULT_OK and closes, otherwise it
 * redraws. The settings button starts nfcStateChecker.observeState inside a new
 * CompositeDisposable, which onPause disposes. Tags delivered through onNewIntent reach the shared
 * NfcValueObservable after one second, and only the latest pending hand-off is kept.
 */
package com.galdavik.txflexapp.activities;

import app.nfc.NfcStateChecker;
import app.nfc.NfcValueObservable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;

import java.util.concurrent.TimeUnit;

public class NfcOffActivity extends BaseActivity implements View.OnClickListener {

  public View topBarView = null;
  public View backgroundView = null;
  public TextView titleText = null;
  public Button cancelButton;
  public Button settingsButton;

  public NfcAdapter nfcAdapter;
  public Disposable tagSubscription;
  public NfcStateChecker nfcStateChecker;
  public NfcValueObservable nfcManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.nfc_off);

    nfcManager = NfcValueObservable.getInstance();

    nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    // The same adapter instance serves nfcStateChecker and the enabled check in onResume.
    nfcStateChecker = new NfcStateChecker(nfcAdapter);

    topBarView = findViewById(R.id.layout_top_bar);
    titleText = (TextView)findViewById(R.id.titleText);
    backgroundView = findViewById(R.id.background);

    //Buttons
    settingsButton = findViewById(R.id.settings_button);
    settingsButton.setOnClickListener(this);

    cancelButton = findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(this);
  }

	@Override
	public void onGoToTechnicalConfigurationPopup()
	{
		// no technical configuration
	}
	
  @Override
  public void onResume() {
    super.onResume();

    // Because this runs on every resume, returning to this screen after NFC was switched on closes
    // it with RESULT_OK instead of redrawing.
    if (nfcAdapter.isEnabled()) {
      setResult(RESULT_OK);
      finish();
    } else {
      renderView();
    }
  }

  @Override
  public void renderView() {
      super.renderView();
      updateUi();
  }

  /**
   * Each view is null-checked, and its background is removed so the colour and layer calls in
   * updateUi set it fresh.
   */
  private void clearBackgrounds() {
    if (topBarView != null) {
      topBarView.setBackground(null);
    }
    if (settingsButton != null) {
    settingsButton.setBackground(null);
    }
    if (cancelButton != null) {
    cancelButton.setBackground(null);
    }
    if (backgroundView != null) {
    backgroundView.setBackground(null);
    }
  }

  @Override
  public void updateUi() {
    clearBackgrounds();

    // The title colour comes from the theme colour helper rather than the layout.
    titleText.setTextColor(getThemeColorCompat());

    //NFC off title text
    ((TextView)findViewById(R.id.titleText)).setText(getText(R.string.nfc_off_title));

    //NFC off description text
    ((TextView)findViewById(R.id.descriptionText)).setText(getText(R.string.nfc_off_info));

    //Topbar base color
    setTopBarColor(topBarView);

    applyBackgroundLayer();

    //Settings button
    setButtonColor(settingsButton);
    settingsButton.setText(getText(R.string.open_settings));

    //Cancel button
    setButtonColor(cancelButton);
    cancelButton.setText(getText(R.string.exit));

    topBarView.invalidate();
    backgroundView.invalidate();
  }

  public void applyBackgroundLayer() {
      layerView(backgroundView, R.drawable.splash_layer_tablet);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Intents that carry no EXTRA_TAG are ignored.
    final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    if (tag == null) {
      return;
    }

    // A tag that arrives within the second cancels the earlier pending hand-off. With tags at 0 s
    // and 0.5 s, only the second is processed, at 1.5 s.
    if (tagSubscription != null && !tagSubscription.isDisposed()) {
      tagSubscription.dispose();
    }

    // hand the tag over after a one second delay
    tagSubscription = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .map(new Function<Long, Long>() {
          @Override
          public Long apply(Long aLong) throws Exception {
            nfcManager.processTag(tag);
            return aLong;
          }
      }).subscribe();
  }

  @Override
  public void onPause() {
    // Stops the state observation started by the settings button. The field is then cleared, and
    // the next tap creates a new container.
    if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
      compositeDisposable.dispose();
      compositeDisposable = null;
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // A pending tag hand-off is cancelled only here. Pausing alone lets it still fire.
    if (tagSubscription != null && !tagSubscription.isDisposed()) {
      tagSubscription.dispose();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View view)
  {
      final int id = view.getId();
      
      switch (id)
      {
          // Settings
          case R.id.settings_button:
          {
              // The subscription returned by observeState is kept in the container so onPause can
              // dispose it.
              compositeDisposable = new CompositeDisposable();
            Disposable disposable = nfcStateChecker.observeState(this);
            compositeDisposable.add(disposable);
            break;
          }

          // Cancel
          case R.id.cancel_button:
              // RESULT_CANCELED tells the caller the user chose to exit, as opposed to the
              // RESULT_OK sent when NFC is found enabled.
              setResult(RESULT_CANCELED);
              finish();
              break;
      }
  }
}
