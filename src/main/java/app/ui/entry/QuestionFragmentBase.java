/*
 * Supplies the shared screen logic for question fragments in which an answer is entered. Creation
 * runs onCreateView (inflate getLayoutId, onPreInit, initView), then onActivityCreated reads the
 * entry, stored data and saved input state from the arguments before calling the subclass's
 * populateSpinner and refreshView. The answer button counts as complete only while answering is
 * enabled and an action timestamp is present, and the same two flags gate submitIfReady. Spinner
 * selections go through SpinnerSelectionListener, which records the position in the inputState
 * bundle so restoreSpinnerPosition can reselect it. Navigation and answers are forwarded to the
 * attached QuestionHost.
 */
package app.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.questionpath.QuestionPathBuffer;
import app.protocol.model.TimedEntry;
import app.form.entry.DataValue;
import app.form.model.ScriptOpcode;
import app.question.TrailerQuestion;
import app.entry.view.DefaultEntryViewVisitor;
import app.adapters.HeaderSpinnerAdapter;
import app.flexconfig.GeneralConfig;
import app.enums.LocationLevel;
import app.planning.PlanningItemBase;
import app.helpers.InstructionSetCache;
import app.util.ViewUtils;
import app.callbacks.ViewCallbacks;
import app.callbacks.EventCallbacks;
import app.answer.AnswerStore;
import app.ui.StringLookup;
import app.form.provider.ActionListener;
import app.callbacks.BaseCallback;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;

import java.util.Set;

// Base fragment for the question screens where the data is entered
public abstract class QuestionFragmentBase extends BaseFragment
    implements StringLookup, View.OnClickListener, AnswerStore {

  public CustomNestedScrollView scrollView;
  public ImageView hintIcon;
  public TextView marqueeView;
  public TextView titleView;
  public TextView infoView;
  public TextView errorView;
  public Button actionButton;

  public View rootView;
  public QuestionHost host;

  /**
   * Together with hasActionTimestamp this decides whether the answer button shows as complete and
   * whether submitIfReady submits; change both through their setters so the button is refreshed.
   */
  public boolean answerEnabled;
  public boolean hasActionTimestamp;

  public TimedEntry entry;
  public DataValue entryData;
  public int actionTypeId;

  /**
   * Bundle from the arguments' current_input_state, or a new one; the selection listener and
   * restoreSpinnerPosition share it under the key SpinnerPosition.
   */
  public Bundle inputState;
  /**
   * The last spinner-open task that was posted, kept so a newer request can cancel it.
   */
  public Runnable pendingRunnable;

  /**
   * Last position handled by the selection listener; it is -1 until the first selection, so the
   * first callback is always processed.
   */
  public int selectedPosition = -1;



  // ---------------------------------------------------
  // Listener Methods
  // ---------------------------------------------------
  private void bindListener(final Object object) {
    // The host must implement QuestionHost; any other context makes attachment fail with a
    // ClassCastException.
    try {
      host = (QuestionHost)object;
    } catch (ClassCastException e) {
      throw new ClassCastException(object.toString()
          + " must implement MyInterface ");
    }
  }

  // ---------------------------------------------------
  // UI Scrolling Management Methods
  // ---------------------------------------------------
  public final void scrollFocusUp() {
    scrollView.fullScroll(View.FOCUS_UP);
  }

  public final void subscribeToRefresh() {
    // Only a TrailerQuestion entry repopulates the spinner; other entry types go to the default
    // visitor's own methods.
    entry.accept(new DefaultEntryViewVisitor() {
      @Override
      public void visitTrailerQuestion(final TrailerQuestion trailer) {
        populateSpinner();
      }
    });
  }

  public void scheduleScrollDown() {
    scrollView.postDelayed(this::scrollFocusDown, 100);
  }

  public void scheduleScrollUp() {
    scrollView.postDelayed(this::scrollFocusUp, 100);

  }

  public void scheduleSpinnerOpen(Spinner answerSpinner, HeaderSpinnerAdapter answerAdapter) {
    // Cancels any open request still pending so that only the latest runs, then posts a new one
    // 100 ms later if the host activity is valid; openSpinner repeats that check when it runs.
    answerSpinner.removeCallbacks(pendingRunnable);

    if (isHostActivityValid()) {
      pendingRunnable = () -> openSpinner(answerSpinner, answerAdapter);
      answerSpinner.postDelayed(pendingRunnable, 100);
    }
  }

  @Override
  public final QuestionPathBuffer getBuffer() {
    return host.getBuffer();
  }

  public final void clearError() {
    if (null != errorView) {
      errorView.setText("");
      errorView.setVisibility(View.GONE);
    }
  }

  // ---------------------------------------------------
  // Abstract (Template Method) Methods
  // ---------------------------------------------------

  /**
   * Passes the current answer on to the host.
   */
  public abstract void submitSelection();

  public abstract void populateSpinner();

  // ---------------------------------------------------
  // Overridable Methods
  // ---------------------------------------------------
  public void onNextClicked() {
    // Does nothing by default
  }

  public void onBackClicked() {
    // Does nothing by default
  }

  // ---------------------------------------------------
  // UI Management Methods
  // ---------------------------------------------------
  public void refreshView() {
    // Assign the text indicator colour
    final int colour = getThemeColorCompat();
    titleView.setText(host.getTitle());
    titleView.setTextColor(colour);
    // NFC-scan questions skip the scrollbar colour; every other type takes the theme colour.
    if (!entry.getType().equals(ScriptOpcode.SCAN_NFC))
      scrollView.setScrollBarColor(colour);

    if (null != errorView) {
      errorView.setTextColor(colour);
    }

    setTopBarColor(rootView);

    // With a hint, the marquee shows it and is laid out left of the back button; without one, its
    // text is cleared.
    if (host.hasHint()) {
      setMarqueeText(host.getHint(), marqueeView);
      ViewUtils.setLeftOf(marqueeView, R.id.backButton);
    } else {
      marqueeView.setText("");
    }

    if (null != hintIcon) {
      hintIcon.setVisibility(host.isIconVisible() ? View.VISIBLE : View.GONE);
    }

    // The answer button is refreshed last, so it reflects the current enabled and timestamp flags.
    updateAnswerButton();
  }

  /**
   * Used for the next and back buttons: each is shown and clickable only when the host has a hint
   * and is hidden otherwise; a missing view is ignored.
   */
  public final void setupIcon(final ImageView hintIcon) {
    if (null != hintIcon) {
      if (host.hasHint()) {
        hintIcon.setVisibility(View.VISIBLE);
        hintIcon.setOnClickListener(this);
      } else {
        hintIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Centers the action button with a fixed width. Override this method if your fragment requires
   * another type of layout.
   */
  public void applyButtonLayout() {
    final int dp = 150;
    // Converts 150 dp to pixels for the current screen, e.g. 300 px at a density of 2.0; the
    // margins of 5 go to setMargins, which takes raw pixels.
    final int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources
        ().getDisplayMetrics());

    // Create Layout Parameters
    final LinearLayout.LayoutParams lParams
        = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    lParams.gravity = Gravity.CENTER;

    // Apply the params with a small margin around
    lParams.setMargins(0, 5, 0, 5);

    // Update the Button
    actionButton.setLayoutParams(lParams);

  }

  public final void scrollFocusDown() {
    scrollView.fullScroll(View.FOCUS_DOWN);
  }

  public void restoreSpinnerPosition(Spinner spinner, HeaderSpinnerAdapter adapter) {
    if (adapter == null) {
      return;
    }

    // Reads the position saved by SpinnerSelectionListener; -1 means none was saved, and the
    // spinner is left alone. Requires inputState, which onActivityCreated sets.
    int pos = inputState.getInt("SpinnerPosition", -1);

    if (pos != -1) {
      Log.v("QuestionFragmentBase", "Restoring spinner to position: " + pos);

      spinner.setSelection(pos);
      adapter.setSelectedPosition(pos);
    }
  }

  @Override
  public final String formatTime(final long timestamp) {
    // Formatting is delegated to InstructionSetCache's current text for the timestamp.
    return InstructionSetCache.getInstance().getCurrentText(timestamp);
  }

    public final boolean submitIfReady() {
        // Submits only when both flags are true and reports whether it did, so callers can tell a
        // skipped submission apart.
        if (answerEnabled && hasActionTimestamp) {
            submitSelection();
            return true;
        }
        return false;
    }

  // ---------------------------------------------------
  // State Persistence Methods
  // ---------------------------------------------------
  public void onPrepareInput(final Bundle aBundle) {
    // By default, we do not save any of the fragment's state.
    // Extend this method if you want to save some state in the bundle.
  }

  public void disableAnswer() {
    setAnswerEnabled(false);
  }

  public void enableAnswer() {
    setAnswerEnabled(true);
  }

  public final void showError(final String error) {
    // Null or empty messages are ignored and leave the current error state unchanged; a real
    // message is shown, and the view scrolls down after 100 ms.
    if (null != errorView && error != null && !error.isEmpty()) {
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(error);
      scheduleScrollDown();
    }
  }

  public long getEntryTimestamp() {
    return entry == null ? -1 : entry.getStartTime();
  }

  public final void setHasActionTimestamp(final boolean value) {
    hasActionTimestamp = value;
    updateAnswerButton();
  }

  public final Bundle collectInputState() {
    // Lets subclasses write into the bundle first, then returns that same bundle object rather
    // than a copy.
    onPrepareInput(inputState);
    return inputState;
  }

  public void setAnswerEnabled(boolean answerEnabled) {
    this.answerEnabled = answerEnabled;
    updateAnswerButton();
  }

  public final void updateAnswerButton() {
    // Example: answering enabled but no timestamp gives false, so the button shows as incomplete.
    final boolean completedState = answerEnabled && hasActionTimestamp;
    ViewUtils.setButtonStateFromColor(actionButton, this, completedState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Any error left from earlier is hidden each time the fragment starts.
    clearError();

    // A question loaded by an NFC scan can be answered right away
    if(entry.getType().equals(ScriptOpcode.SCAN_NFC))
      enableAnswer();
  }

  public void onStartLoading() {
    // Nothing to do
  }

  public void onVisibilityChanged(final boolean visibility) {
    // Empty here;
  }

  public void onStopLoading() {
    // Nothing to do
  }

  // ---------------------------------------------------
  // Callback Methods
  // ---------------------------------------------------

  @Override
  public void onReload() {
    // A reload clears the error and re-enables answering; whether a submission can happen still
    // depends on the timestamp flag.
    clearError();
    enableAnswer();
  }

  public void onDataChanged() {
    // Does nothing for derived classes
  }

  @Override
  public void showErrorAndDisable(final String error) {
    // Shows the message if there is one, and disables answering even when the message is empty.
    showError(error);
    disableAnswer();
  }

  public final void openSpinner(Spinner spinner, HeaderSpinnerAdapter adapter) {

    if (isHostActivityValid()) {
        // Opens the dropdown first and only then installs the selection listener, which writes
        // into the shared inputState.
        spinner.performClick();
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(inputState, adapter));
    }
  }

  public void setupGrid(RecyclerView recyclerView) {
    // Landscape with a hint uses the fixed_columns integer resource; every other case uses 2
    // columns in a vertical grid.
    final int cols = host.hasHint() && getResources().getConfiguration ()
        .orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getInteger(R.integer.fixed_columns)
        : 2;
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), cols, GridLayoutManager
        .VERTICAL, false));
  }

  public void showEntryTime(TimedEntry entry) {
    // Shows the entry's end time, formatted by formatTime, in the info line and makes that line
    // visible.
    setInfoText(formatTime(entry.getEndTime()));
  }

  public void setInfoText(CharSequence content) {
    infoView.setVisibility(View.VISIBLE);
    infoView.setText(content);
  }

  public void onPreInit(Bundle savedState) {
    // Used by subclasses
  }

  // ---------------------------------------------------
  // View Interface Methods
  // ---------------------------------------------------
  @Override
  public void initView(final View aView) {
    Log.v("QuestionFragmentBase", "initView");

    rootView = aView.findViewById(R.id.mainLayout);
    marqueeView = (TextView)aView.findViewById(R.id.marquee);
    scrollView = aView.findViewById(R.id.scrollView);
    titleView = (TextView)aView.findViewById(R.id.uiText);
    infoView = aView.findViewById(R.id.info);
    infoView.setText("");
    errorView = (TextView)aView.findViewById(R.id.errorText);

    // Assign a new on click listener to the action button
    actionButton = (Button)aView.findViewById(R.id.answerButton);
    actionButton.setOnClickListener(this);

    // Marking the info view as selected is what lets a marquee text view scroll.
    infoView.setSelected(true);

    hintIcon = (ImageView)aView.findViewById(R.id.hintIcon);
    // Next and back buttons get the hint-dependent visibility and this fragment as click listener;
    // hintIcon itself is only toggled in refreshView.
    setupIcon((ImageView)aView.findViewById(R.id.nextButton));
    setupIcon((ImageView)aView.findViewById(R.id.backButton));
  }

  public abstract int getLayoutId();

  // ---------------------------------------------------
  // Fragment Lifecycle Methods
  // ---------------------------------------------------

  /*
   * onAttach is called first when the fragment is created
   */
  @Override
  public void onAttach(final Activity activity) {
    Log.v("QuestionFragmentBase", "onAttach(Activity)");
    super.onAttach(activity);
    bindListener(activity);
  }

  /*
   * Step two: The activity bundle is available after this method
   */
  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    Log.d("QuestionFragmentBase", "onActivityCreated, fragment visible: " + this.isVisible());
    super.onActivityCreated(savedInstanceState);
    // We recreate everything or look for state
    Bundle activityBundle = getArguments();
    if (activityBundle != null) {
      // When arguments exist they must contain an entry; a missing one throws after the other
      // values have been read.
      entry = activityBundle.getParcelable("entry");
      entryData = activityBundle.getParcelable("entry_data");
      actionTypeId = activityBundle.getInt("action_type_id");

      Bundle data = activityBundle.getParcelable("current_input_state");

      // Without saved input state a fresh bundle is used, so inputState is non-null whenever
      // arguments were supplied.
      if (null == data) {
        data = new Bundle();
      }
      inputState = data;
      // The timestamp flag is true only when action_timestamp is present and not -1; setting it
      // also refreshes the button.
      setHasActionTimestamp(activityBundle.getLong("action_timestamp", -1) != -1);

      if (entry == null) {
        throw new UnsupportedOperationException("onActivityCreated: entry is null");
      }
    }

    // Initialise and populate the spinner...
    populateSpinner();
    // Refresh any other view details
    refreshView();
  }

  @Override
  public final void onAttach(final Context aContext) {
    Log.v("QuestionFragmentBase", "onAttach(Context)");
    super.onAttach(aContext);
    bindListener(aContext);
  }

  @Override
  public void onClick(final View aView) {
    Log.v("QuestionFragmentBase", "onClick");
    switch (aView.getId()) {
      case R.id.answerButton:
        // The button's tag must hold a Boolean; the selection is submitted only when it is true.
        if ((Boolean) aView.getTag()) {
          // Submit the current selection
          submitSelection();
        }
        break;
      case R.id.nextButton:
        // The subclass hook runs before the host navigates.
        onNextClicked(); // May be specialised in subclasses
        host.onNext();
        break;
      case R.id.backButton:
        onBackClicked();    // May be specialised in subclasses
        host.onPrevious();
        break;
      default:
        Log.e("QuestionFragmentBase", "clicked on something we don't handle: " + aView.getId());
    }
  }

  //
  // Called after onAttach and before onActivityCreated
  //
  @Override
  public final View onCreateView(final LayoutInflater inflator, final ViewGroup container,
                                 final Bundle savedInstanceState) {
    setRetainInstance(false);

    // Create the view object
    final View fragmentView = inflator.inflate(getLayoutId(), container, false);

    // The subclass hook runs after the layout is inflated but before initView binds its views.
    onPreInit(savedInstanceState);

    // Initialise the layout and graphical view elements
    initView(fragmentView);

    // Return the created view
    return fragmentView;
  }

  // ---------------------------------------------------
  // Assistant
  // ---------------------------------------------------
  public interface QuestionHost extends ViewCallbacks, EventCallbacks, StringLookup, ActionListener,
      BaseCallback {
    boolean isIconVisible();

    void onNext();

    void onPrevious();

    void submitAnswer(final DataValue result);

    void onEntryDataChanged(final DataValue result);

    boolean hasHint();

    String getHint();

    Set<Long> getAnswerIds();

  }

  // -------------------------------------------------
    // Inner Classes
    // -------------------------------------------------
  public class SpinnerSelectionListener
      implements AdapterView.OnItemSelectedListener {

    public final Bundle state;
    public final HeaderSpinnerAdapter adapter;

    public SpinnerSelectionListener(final Bundle state, final HeaderSpinnerAdapter adapter) {
      this.state = state;
      this.adapter = adapter;
    }

    public final LocationLevel getOptionType(final HeaderSpinnerAdapter adapter, final int position) {

      // Stays NONE for items that are not planning items, for null items, or when the lookup
      // throws; in that last case the exception message is logged.
      LocationLevel type = LocationLevel.NONE;
      try {
        if (adapter.getItem(position) instanceof PlanningItemBase) {
          PlanningItemBase planningItem = (PlanningItemBase)adapter.getItem(position);

          type = planningItem != null ? planningItem.getItemType() : LocationLevel.NONE;
        }
      } catch (Exception e) {
        Log.e("QuestionFragmentBase", e.getMessage());
      }
      return type;
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView,
                               final View aView, final int position,
                               final long id) {
      // Prepare for submitting the selection;
      if (getSelectedPosition() != position) {
        setSelectedPosition(position);
        state.putInt("SpinnerPosition", position);

        // Example: an option at position 3 whose level is enabled in GeneralConfig disables
        // answering. The same option at position 1, or any option whose level is not enabled,
        // enables answering, marks the adapter and tries to submit.
        if (GeneralConfig.getInstance().isEnabledFor(getOptionType(
            adapter, position)) && position > 1) {

          disableAnswer();
        } else {
          enableAnswer();
          adapter.setSelectedPosition(position);
          QuestionFragmentBase.this.submitIfReady();
        }
      }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
      // Clearing the selection stores -1, so restoreSpinnerPosition later leaves the spinner
      // unchanged; answering is disabled as well.
      state.putInt("SpinnerPosition", -1);
      disableAnswer();
    }
  }

  private int getSelectedPosition() {
    return selectedPosition;
  }


  private void setSelectedPosition(int pos) {
    selectedPosition = pos;
  }

}
