/*
 * Presents a question whose answers are planning items chosen from a spinner. populateSpinner
 * loads the items for the entry's ids, filters them, wraps them in a HeaderSpinnerAdapter,
 * reapplies any earlier answer and saved position, and then schedules the dropdown to open. The
 * chosen item is sent to the host as a LocationRecord through onEntryDataChanged. Its repositories
 * are set from outside through SpinnerQuestionFragmentInjector and must be in place before
 * populateSpinner runs.
 */
package app.ui.entry;

import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.adapter.PlanningLocationAdapter;
import app.planning.PlanningItemBase;
import app.planning.FinishedItemsUtility;
import app.questionpath.QuestionPathFeedbackRepository;
import app.dispatch.message.SetTransactionMessage;
import app.form.entry.LocationRecord;
import app.adapters.HeaderSpinnerAdapter;
import app.util.ViewUtils;

import android.view.View;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomSpinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpinnerQuestionFragment extends QuestionFragmentBase {

  // ---------------------------------------------------
  // Fields
  // ---------------------------------------------------

  public PlanningTaskExecutor choiceStore;
  public PlanningRepository choiceLoader;

  public QuestionPathFeedbackRepository choiceRepository;
  public HeaderSpinnerAdapter answerAdapter;
  public CustomSpinner answerSpinner;

  // ---------------------------------------------------
  // Public Methods
  // ---------------------------------------------------
  @Override
  public void submitSelection() {
    // With no spinner or no selection the method returns without informing the host.
    if (answerSpinner == null || answerSpinner.getSelectedItem() == null) {
      // Nothing selected
      return;
    }
    final PlanningItemBase planningItem =
        (PlanningItemBase)answerSpinner.getSelectedItem();

    final LocationRecord activityRecord =
        new LocationRecord(planningItem, planningItem.getDisplayText());
    host.onEntryDataChanged(activityRecord);
  }

  @Override
  public void populateSpinner() {

    // Get message details
    final SetTransactionMessage m = (SetTransactionMessage)entry;

    showEntryTime(m);

    List<PlanningItemBase> activities = loadChoices(m);

    // Setup the adapter and populate the spinner
    PlanningLocationAdapter<PlanningItemBase> planningLocationAdapter = new PlanningLocationAdapter<PlanningItemBase>(getActivity().getApplicationContext(),
                                                                            new ArrayList<>(activities), 0);

    answerAdapter = new HeaderSpinnerAdapter(planningLocationAdapter, getCurrentContext(), this);
    answerSpinner.setAdapter(answerAdapter);

    // Maybe there is something to preselect?
    if (null != entryData) {
      // A spinner position is the list index plus one, so the item at index 0 is selected at
      // position 1; -1 means the earlier answer is no longer in the list.
      int position = planningLocationAdapter.indexOfLocationId(((LocationRecord)entryData).getLocation().getId());
      if (position != -1) {
        answerSpinner.setSelection(position + 1);
        answerAdapter.setSelectedPosition(position + 1);
        enableAnswer(); // An earlier data have been entered
      }
    }

    // Must come after entry selection set;
    restoreSpinnerPosition(answerSpinner, answerAdapter);

    // Opening is deferred by 100 ms and cancels any earlier open that is still pending.
    scheduleSpinnerOpen(answerSpinner, answerAdapter);
  }

  public final List<PlanningItemBase> loadChoices(final SetTransactionMessage m) {
    // Returns an empty list when the repository finds no ids; otherwise duplicates are removed
    // through a HashSet, so the ids reach the loader in no guaranteed order.
    List<Long> result = null;

    // Stored/assigned answers
    result = choiceRepository.findIds(m.getIds());

    if (result != null && !result.isEmpty()) {
      // Get rid of duplicate IDs
      Set<Long> uniqueIDs = new HashSet<>(result);

      // Now get a list of activities with the select IDs.
      List<PlanningItemBase> activities = choiceLoader.getActivitiesByIds(new ArrayList<>(uniqueIDs));
      // Finished items are removed only for entries that are not refunded; a refunded entry keeps
      // them.
      if(!m.isRefunded()) {
        FinishedItemsUtility.removeFinished(activities);

      }
      return activities;


    }
    return new ArrayList<>();
  }

  // ---------------------------------------------------
  // UI Management Methods
  // ---------------------------------------------------
  @Override
  public void refreshView() {
    super.refreshView();

    // Assign the spinner scrollbar colour
    final int scrollbarColour =
        ViewUtils.getScrollbarThumbRes(getColor());
    answerSpinner.setScrollbarDrawable(scrollbarColour);

    // The adapter exists only after populateSpinner, so a refresh before that updates only the
    // scrollbar.
    if (answerAdapter != null) {
      answerAdapter.refresh();
    }
  }

  @Override
  public void initView(final View aView) {
    // Base views are bound first; the spinner is then looked up in the spinner layout.
    super.initView(aView);

    // Bind view references
    answerSpinner = (CustomSpinner)aView.findViewById(R.id.answer_spinner);

    ViewUtils.refreshSpinner(answerSpinner);
  }

  @Override
  public int getLayoutId() {
    return R.layout.question_fragment_spinner;
  }

}
