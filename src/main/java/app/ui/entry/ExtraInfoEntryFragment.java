/*
 * Lets the user fill in extra-info fields for the current planning level, either as one text field
 * or as a recycler list of fields. loadEntry builds the form group through formRepository, creates
 * the AnomalyExtraInfoHelper that holds the items and pending edits, and then picks one of the two
 * views. In list mode, validateAll drives the enabled state of the answer, and pending edits are
 * committed on navigation, visibility, loading and state saves. In single mode, the item's
 * InputValidator checks every keystroke. formRepository must be injected before populateSpinner
 * runs, and most methods need loadEntry to have created informationController.
 */
package app.ui.entry;

import app.planning.PlanningSyncer;

import app.model.FormNode;

import app.util.ToastUtility;

import app.dispatch.message.ActionMessage;

import app.form.model.InputType;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.form.entry.TextRecord;

import app.form.entry.TagList;

import app.form.entry.DataValue;

import app.dispatch.message.SetExtraInfoMessage;

import app.protocol.model.BufferInfo;

import app.model.enums.ReportItemType;

import app.report.parse.FormElementAssembler;

import app.adapters.FieldListAdapter;

import app.inputs.AnomalyExtraInfoHelper;

import app.util.KeyboardUtils;

import app.util.ViewUtils;

import app.validation.InputValidator;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtraInfoEntryFragment extends PlanningFragmentBase
    implements View.OnLongClickListener, FieldListAdapter.Listener,
    AnomalyExtraInfoHelper.HelperCallbacks, ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Set through ExtraInfoEntryFragmentInjector and used only in loadEntry.
   */
  public PlanningSyncer formRepository;
  public Button clearButton;
  public View singleItemLayout;
  public EditText input;
  /**
   * Decided in loadEntry. It selects the view, the saved-state path and the submit path.
   */
  public boolean isSingleItem = false;
  public static final String SINGLE_ITEM_TEXT =
      ExtraInfoEntryFragment.class.getName() + ".SingleItemText";
  /**
   * Kept up to date by onGlobalLayout and returned by shouldCollapse.
   */
  public boolean isKeyboardHidden = true;
  public AnomalyExtraInfoHelper informationController;

  public CustomRecyclerView itemList;
  public FieldListAdapter itemAdapter;

  /**
   * The view must be an EditText, otherwise the cast throws. The cursor goes to the end of the
   * text before the soft keyboard is shown.
   */
  public static void moveCursorToEnd(View input) {
    EditText my = (EditText) input;
    my.setSelection(my.length());
    KeyboardUtils.showSoftInput(my);
  }

  @Override
  public void onStartLoading() {
    saveEntriesIfChanged();
  }

  @Override
  public int getLayoutId() {
    return R.layout.information_entry_layout;
  }

  @Override
  public void initView(View view) {
    super.initView(view);

    singleItemLayout = view.findViewById(R.id.single_item_layout);
    input = (EditText) view.findViewById(R.id.input);
    clearButton = (Button) view.findViewById(R.id.clear_button);

    // the scroll list
    itemList = (CustomRecyclerView) view.findViewById(R.id.list);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
        .getApplicationContext());
    itemList.setLayoutManager(layoutManager);
    itemList.setHasFixedSize(false);
    androidx.core.view.ViewCompat.setNestedScrollingEnabled(itemList, false);

    // Registers this fragment so that every layout pass runs onGlobalLayout, which tracks keyboard
    // visibility.
    view.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Single mode keeps the typed text in inputState, so showSingleItemView can restore it when
    // the item has no value of its own. List mode commits the helper's pending edits instead.
    if (isSingleItem) {
      inputState.putString(SINGLE_ITEM_TEXT, input.getText().toString());
    } else {
      informationController.commitPending(initialized);
    }
  }

  /**
   * This method will handle the click events on the different views and let the right methods be
   * called.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      // Edit-icon taps are ignored while blocked. Otherwise every value is rechecked afterwards,
      // because the tap may change them.
      case R.id.ivEdit:
        if (showBlockedMessage()) {
          return;
        }
        informationController.onRowTapped(v, itemList, itemAdapter);
        setAnswerEnabled(
            informationController.validateAll(getCurrentContext(), itemAdapter.getValues(), false));
        break;
      case R.id.rlRow:
        if (showBlockedMessage()) {
          return;
        }
        informationController.onEditTapped(v, itemList, itemAdapter);
        break;
      default:
        super.onClick(v);
    }

  }

  @Override
  public void onNextClicked() {
    saveEntriesIfChanged();

  }

  @Override
  public boolean isReadOnly() {
    return this.hasBlockingState;
  }

  /**
   * Makes the view unfocusable so it can't take input. It returns false, so the touch event is not
   * consumed.
   */
  public static boolean showReadOnlyToast(View v, MotionEvent event) {
    v.setFocusable(false);

    Toast toast = Toast.makeText(v.getContext().getApplicationContext(),
        v.getResources().getString(
            R.string.only_editable_on_tablet),
        Toast.LENGTH_SHORT);

    toast.show();
    return false;

  }

  @Override
  public boolean onLongClick(View v) {
    if (showBlockedMessage()) {
      return false;
    }
    // A long press on a row is redirected to that row's edit icon, so the helper and setIconState
    // both get the ImageView.
    if (!(v instanceof ImageView)) {
      v = v.findViewById(R.id.ivEdit);
    }
    boolean isChecked = this.informationController.onSingleTap(v);
    itemAdapter.setIconState((ImageView) v.findViewById(R.id.ivEdit), isChecked);
    setAnswerEnabled(
        informationController.validateAll(getCurrentContext(), itemAdapter.getValues(), false));
    // Returning true consumes the long press, so no click follows it.
    return true;
  }

  @Override
  public void onGlobalLayout() {
    final View myView = getView();
    if (myView == null) {
      return;
    }
    // A height gap of more than 100 px between the root view and the fragment view is taken to
    // mean the keyboard is open. For example, 1920 − 1100 = 820 means open.
    int heightDiff = myView.getRootView()
        .getHeight() - myView.getHeight();
    if (heightDiff > 100) {
      isKeyboardHidden = false;
    } else {
      // Only the change from open to hidden goes on, so each keyboard close is handled once.
      if (isKeyboardHidden) {
        return;
      }
      isKeyboardHidden = true;
      View focused = getActivity().getCurrentFocus();

      if (!(focused instanceof EditText)) {
        return;
      }

      // A focused value that passes needs nothing more. A failing value gets its cursor moved to
      // the end and the keyboard reopened once the layout settles.
      if (informationController.processInput(focused, itemList, itemAdapter)) {
        return;
      }

      // we should set the cursor to the end of the text after the layout has been done
      focused.postDelayed(() -> {
        moveCursorToEnd(focused);
      }, 500);

    }
  }

  @Override
  public void onValuesChanged() {
    setAnswerEnabled(
        informationController.validateAll(getCurrentContext(), itemAdapter.getValues(), false));
  }

  @Override
  public void onFieldUnfocused(View focused) {
    // A rejected value scrolls back to its row. The row's index is found from the FormNode tag in
    // the adapter's key order, and it is -1 when the tag is not a key.
    boolean validInput = informationController.processInput(focused, itemList, itemAdapter);
    Log.d("SetExtraInfoEntryFragment", "processFocusChange (isValidInput=" + validInput + ")");
    if (!validInput) {
      FormNode userInputEntry = (FormNode) focused.getTag();

      onFocusRow(new ArrayList<>(itemAdapter.getValues()
          .keySet()).indexOf(
              userInputEntry));

    }
  }

  @Override
  public void onBackClicked() {
    saveEntriesIfChanged();

  }

  @Override
  public void onStateChanged(int newState) {
  }

  @Override
  public void setMode(int mode) {
    informationController.setState(mode);
  }

  @Override
  public boolean hasMode(int mode) {
    return informationController.isState(mode);
  }

  /**
   * Only list mode saves here, and pending edits are committed only when validateAll with true
   * passes for every value.
   */
  public void saveEntriesIfChanged() {
    if (!isSingleItem) {
      if (informationController.validateAll(getCurrentContext(), itemAdapter.getValues(), true)) {
        informationController.commitPending(initialized);
      }
    }
  }

  public final void focusItemAt(int pos) {
    // The holder is null while the row is not bound, for example before the scroll reaches it, and
    // then nothing is focused.
    FieldListAdapter.ViewHolder vh = (FieldListAdapter.ViewHolder) itemList.findViewHolderForAdapterPosition(pos);
    if (vh == null)
      return;
    vh.getInputView()
        .setVisibility(View.VISIBLE);
    vh.getInputView()
        .setSelection(vh.getInputView()
            .length());

  }

  public ReportItemType getEntryType() {
    return ReportItemType.EXTRA_INFO;
  }

  @Override
  public void onFocusRow(int pos) {

    Log.d("SetExtraInfoEntryFragment", "moveToElement " + pos);
    this.itemList.smoothScrollToPosition(pos);
    // The 500 ms delay gives the smooth scroll time to bind the row. If it is still unbound,
    // focusItemAt does nothing.
    itemList.postDelayed(() -> focusItemAt(pos), 500);

  }

  public List<String> getEntryTitles() {
    List<String> titles = new ArrayList<>();
    for (Map.Entry<FormNode, String> entry : itemAdapter.getValues()
        .entrySet()) {
      FormNode input = entry.getKey();
      // Only items whose isEnabled is false contribute titles, in the iteration order of the
      // adapter's value map.
      if (!input.isEnabled()) {
        titles.add(input.getTitle());
      }
    }
    return titles;
  }

  @Override
  public void submitSelection() {
    // Single mode writes the text into the first helper item and commits it before sending it to
    // the host as a TextRecord.
    if (isSingleItem) {
      KeyboardUtils.hideKeyboardFromFragment(this);
      final String result = input.getText()
          .toString();
      FormNode userInput = this.informationController.getItems()
          .get(0);
      this.informationController.recordInput(userInput, result);
      this.informationController.commitPending(initialized);
      DataValue dataValue = new TextRecord(result, false);
      host.submitAnswer(dataValue);
    } else {
      View currentFocus = getActivity().getCurrentFocus();
      // A focused field whose value fails processInput keeps the user on this screen.
      if ((currentFocus instanceof EditText)
          && !this.informationController.processInput(currentFocus, itemList, itemAdapter)) {
        return;
      }
      // When hideSoftInput reports true, submission stops here, so a later call is needed to
      // submit.
      if (KeyboardUtils.hideSoftInput(currentFocus)) {
        return;
      }
      saveEntriesIfChanged();

      // List mode answers with the collected titles, and only after pending edits have been saved.
      host.submitAnswer(buildTitleList());
    }
  }

  @Override
  public boolean shouldCollapse() {
    return isKeyboardHidden;
  }

  public DataValue buildTitleList() {
    return new TagList(getEntryTitles(), isSingleItem, false);
  }

  public final void applyInputType(InputType type) {
    // Only NUMERIC changes the raw input type. Any other type keeps the layout's default.
    if (type == InputType.NUMERIC) {
      this.input.setRawInputType(android.text.InputType.TYPE_CLASS_NUMBER);
    }
  }

  public void loadEntry(ActionMessage entry, BufferInfo container, long currentTaggedContainerId) {

    showEntryTime(entry);
    loadPlanningLevel(entry);
    FormNode inputGroup = formRepository.buildRegistration(planningLevelInfo, getEntryType());
    // Without a form group there is nothing to show, so the activity is finished.
    if (inputGroup == null) {
      LogUtility.log("SetExtraInfoEntryFragment", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
          "Could not find LP form element for " + getEntryType() + ", finishing the activity.");
      getActivity().finish();
      return;
    }
    // Single mode needs the entry to ask for it, a positive container id and a matching choice in
    // the group. Otherwise all items are shown.
    if (entry.isSingleItem() && currentTaggedContainerId > 0) {
      isSingleItem = FormElementAssembler.selectMatchingChoice(inputGroup, currentTaggedContainerId);
      if (!isSingleItem) {
        LogUtility
            .log("SetExtraInfoEntryFragment", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                "Single item with id " + currentTaggedContainerId + " could not be found for "
                    + getEntryType() + " entry: " + entry.getStatus() + ", showing all items.");
      }
    }

    // Created after isSingleItem is settled, because both view setups read the helper's items.
    informationController = new AnomalyExtraInfoHelper(this.planningLevelInfo, this.getEntryType(),
        inputGroup, this, formRepository);
    if (isSingleItem) {
      showSingleItemView(container);
    } else {
      setupAdapter();
    }
  }

  public final void setupAdapter() {
    itemList.setScrollBarColor(getThemeColorCompat());
    itemList.setVisibility(View.VISIBLE);
    singleItemLayout.setVisibility(View.GONE);
    // The fragment passes itself three times, as the adapter's callbacks.
    itemAdapter = new FieldListAdapter(getCurrentContext(), this.informationController.getItems(),
        this, this, this);
    itemList.setAdapter(itemAdapter);
    setAnswerEnabled(
        informationController.validateAll(getCurrentContext(), itemAdapter.getValues(), false));
  }

  public final void showSingleItemView(BufferInfo container) {
    itemList.setVisibility(View.GONE);
    singleItemLayout.setVisibility(View.VISIBLE);

    // Single mode always edits the first item of the helper.
    final FormNode inputItem = this.informationController.getItems()
        .get(0);
    applyInputType(inputItem.getQuestion());
    input.setHint(inputItem.getCode());

    // The text comes from the first available of three sources: the item's own value, the text
    // saved in inputState, or the buffer value resolved from the container.
    if (inputItem.getValue() != null && !inputItem.getValue()
        .isEmpty()) {
      input.setText(inputItem.getValue());
    }
    else if ((inputState != null) && !inputState.getString(SINGLE_ITEM_TEXT, "")
        .isEmpty()) {
      input.setText(inputState.getString(SINGLE_ITEM_TEXT, ""));
    }
    else if (container != null) {
      String linkedValue = this.getBuffer()
          .resolveString(container);
      input.setText(linkedValue);
    }
    ViewUtils.moveCursorToEnd(input);

    // The initial text is validated once here, before the watcher exists, so the error state
    // matches the restored text.
    final InputValidator validator = inputItem.getSyncState();
    if (validator != null && !validator.validate(input.getText()
        .toString())
        .isValid()) {
      showErrorAndDisable(String.format(getString(R.string.input_except_info),
          inputItem.getCode()));
    } else {
      onReload();
    }

    // Read-only mode returns before the clear, editor and watcher listeners are attached. Touches
    // only show the toast.
    if (isReadOnly()) {

      input.setFocusable(false);
      input.setOnTouchListener((View foc, MotionEvent event) -> showReadOnlyToast(foc, event));
      return;
    }

    clearButton.setOnClickListener((View v) -> {

      clearInput(v);

    });

    input.setOnEditorActionListener((TextView sender, int actionId, KeyEvent event) -> onEditorDone(
        sender, actionId, event));

    // Without a validator, no watcher is added, so any text keeps the answer as it is.
    if (validator != null) {
      input.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) { // do nothing

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

          final String newText = text.toString();
          if (!validator.validate(newText)
              .isValid()) {

            showErrorAndDisable(String.format(
                getString(R.string.input_except_info),
                inputItem.getCode()));

          } else {
            onReload();
          }
        }

      });
    }

    KeyboardUtils.showKeyboardDelayed(input, 100L);

  }

  public final boolean onEditorDone(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    // Only the IME Done action tries to submit. Its result tells the editor whether the action was
    // handled.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      handled = submitIfReady();
    }
    return handled;

  }

  public final void clearInput(View v) {
    input.setText("");

  }

  public final void showInvalidInputMessage(FormNode item) {

    final String formatError = item.getTitle() + ": " + String.format(getString(
        R.string.extra_info_invalid_value), item.getCode());
    ToastUtility.showToastText(getActivity().getApplicationContext(), formatError);
  }

  @Override
  public boolean validate(String input, FormNode item) {
    // An empty value is accepted when the item is enabled. A non-empty value is checked against
    // the item's validator, if it has one.
    if (TextUtils.isEmpty(input) && item.isEnabled()) {
      return true;
    }
    InputValidator validator = item.getSyncState();
    if (validator == null) {
      return true;
    }
    final String newText = input;
    if (validator.validate(newText)
        .isValid()) {
      return true;
    }
    // The toast is posted to the UI thread, so validate can be called from any thread.
    getActivity().runOnUiThread(() -> showInvalidInputMessage(item));

    return false;
  }

  @Override
  public void populateSpinner() {

    SetExtraInfoMessage entry = (SetExtraInfoMessage) this.entry;
    loadEntry(entry, entry.getContainer(), entry.getInfoId());
  }

  @Override
  public void runOnUiThread(Runnable runnable) {
    getActivity().runOnUiThread(runnable);
  }

  @Override
  public void onVisibilityChanged(boolean isVisible) {
    // Pending edits are saved each time the fragment becomes visible.
    if (isVisible) {
      saveEntriesIfChanged();
    }

  }
}
