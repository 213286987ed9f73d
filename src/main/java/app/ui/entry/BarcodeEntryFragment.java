package app.ui.entry;

import app.util.Modulo97Checker;
import app.util.RegexUtility;
import app.util.KeyboardUtils;
import app.util.ViewUtils;

import app.form.event.AlphanumericOperation;

import app.form.entry.DataValue;
import app.form.entry.TextRecord;

import app.context.FlexApplication;

import app.answer.AnswerStore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.TrailerScanningActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * This class is responsible for allowing the user to enter some text which has a given format.
 */
public final class BarcodeEntryFragment extends TextInputFragment {

  /**
   * Saves every change to the bundle and enables or disables the answer from the barcode error
   * check.
   */
  public final class BarcodeTextWatcher extends InputHintWatcher {
    public final AlphanumericOperation entry;
    public final String initialText;

    public BarcodeTextWatcher(final Context context, final Bundle inputState,
        final AnswerStore state,
        final AlphanumericOperation entry, final String initialText) {
      super(context, inputState, state);
      this.entry = entry;
      this.initialText = initialText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String updatedInput = s.toString();
      // Save the current text input to the fragment bundle
      savedState.putString("CurrentInput", updatedInput);
      // Check for any issues with the user's current text input
      final String matching = getBarcodeError(entry, initialText, String.valueOf(s),
          FlexApplication.getAppContext());
      if (TextUtils.isEmpty(matching)) {
        dataSource.onReload();
      } else {
        dataSource.showErrorAndDisable(matching);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // we do not need to handle this event
    }

    @Override
    public void afterTextChanged(Editable s) {
      // we do not need to handle this event
    }
  }

  @Override
  public void refreshView() {
    super.refreshView();
    AlphanumericOperation alphaEntry = (AlphanumericOperation) this.entry;
    // The scan icon is shown only for optional entries that have an end icon.
    if (endIcon == null || !alphaEntry.isOptional()) {
      return;
    }
    endIcon.setVisibility(View.VISIBLE);
    endIcon.setOnClickListener(this::onScanClick);
    ViewUtils.setLeftOf(marqueeView, R.id.end_icon);
  }

  @Override
  public void populateSpinner() {
    AlphanumericOperation alphaEntry = (AlphanumericOperation) this.entry;
    showEntryTime(alphaEntry);
    final String liveHint = resolveDisplayValue(alphaEntry);
    // The answer is enabled up front when a display hint exists or the entry may be empty.
    if (liveHint != null || alphaEntry.getClosed()) {
      this.enableAnswer();
    }

    // The default text that should appear in the input field
    final String initialText = resolveInitialText(alphaEntry);
    configureInput(InputType.TYPE_CLASS_TEXT, initialText, liveHint);

    searchInput.addTextChangedListener(
        new BarcodeTextWatcher(getCurrentContext(), inputState, this, alphaEntry, initialText));
    restoreInput();
    KeyboardUtils.showKeyboardDelayed(searchInput, 100);

  }

  public static String getBarcodeError(final AlphanumericOperation alphaEntry,
      final String initialText,
      final String fullInput, final Context ctx) {
    // Empty input is accepted (null) when the entry may be empty (CanBeEmpty), and rejected with
    // an empty message when it may not.
    if (alphaEntry.getClosed() && fullInput.isEmpty()) {
      return null;
    } else if (!alphaEntry.getClosed() && fullInput.isEmpty()) {
      return ctx.getString(R.string.required_trip_info_empty);
    }
    String result = ctx.getString(R.string.invalid_input_generic);
    // The generic error text ends with ": " and the initial text, or with "." when there is none.
    if (initialText != null && !initialText.isEmpty()) {
      result += (": " + initialText);
    } else {
      result += ".";
    }
    // hidden numbers use the Modulo-Algorithm to check validity of the user input
    if (alphaEntry.isHidden()) {
      if (!Modulo97Checker.isValid(fullInput)) {
        return result;
      }
    }
    // inputs with format must match against the given format of this
    // input.
    if (alphaEntry.getPayload() != null && alphaEntry.getPayload()
        .getName() != null) {
      if (!RegexUtility.matchesPattern(fullInput, alphaEntry.getPayload()
          .getName())) {
        return result;
      }
    }
    return null;
  }

  public final String resolveInitialText(AlphanumericOperation alphaEntry) {
    String initialText = null;
    if (alphaEntry.getPayload() != null) {
      if (alphaEntry.getPayload()
          .getName() != null) {
        initialText = alphaEntry.getPayload()
            .getName();
      }
      // A positive payload key replaces the name-based text with a formatted time.
      if (alphaEntry.getPayload()
          .getKey() > 0) {
        initialText = formatTime(alphaEntry.getPayload()
            .getKey());
      }
    }
    return initialText;
  }

  @Override
  public void submitSelection() {
    // The keyboard is hidden before the null check; the text is posted only when the field exists.
    KeyboardUtils.hideSoftInput(searchInput);

    if (searchInput != null) {
      final String selectedData = searchInput.getText()
          .toString();
      final DataValue dataValue = new TextRecord(selectedData, false);
      host.submitAnswer(dataValue);
    }
  }

  public final void launchBarcodeScanner() {
    Bundle data = new Bundle();
    data.putParcelable("entry", this.entry);
    data.putString("HINT_TEXT", resolveInitialText((AlphanumericOperation) this.entry));
    Intent intent = new Intent(getActivity(), TrailerScanningActivity.class);
    intent.putExtras(data);
    // Request code 1263 must match the check in onActivityResult.
    getActivity().startActivityForResult(intent, 1263);
  }

  public final void onScanClick(View view) {
    launchBarcodeScanner();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result for request 1263 that carries a BarcodeValue fills the field, and that fill
    // goes through the text watcher's validation.
    if (requestCode == 1263 && data != null && data.getStringExtra("BarcodeValue") != null) {
      LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "TestActivity NEW_BARCODE_SCANNED");
      String barcode = data.getStringExtra("BarcodeValue");
      searchInput.setText(barcode);
      ViewUtils.moveCursorToEnd(searchInput);
    }

  }

}
