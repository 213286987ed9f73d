package app.ui.entry;

import android.view.View;

import app.form.entry.SelectedJob;

import app.adapters.HeaderSpinnerAdapter;

import app.planning.adapter.PlanningLocationAdapter;

import app.enums.LocationLevel;

import app.planning.Job;

import app.helpers.ItemCache;

import app.util.ViewUtils;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.message.SetJobMessage;

/**
 * Offers the busy jobs of the host's current place in a spinner and submits the chosen job's id
 * and label. On first entry the list is the active jobs. When an answer already exists, the list
 * is read back from ItemCache, where submitSelection stores it, so the earlier job can be
 * preselected from the same list.
 */
public final class PlaceEntryFragment extends PlanningFragmentBase {

  public CustomSpinner spinner;

  public HeaderSpinnerAdapter spinnerAdapter;

  public ArrayList<Job> allJobs;

  @Override
  public int getLayoutId() {
    return R.layout.job_chooser_layout;
  }

  @Override
  public void submitSelection() {
    if (spinner != null && spinner.getSelectedItem() != null) {
      // The shown job list is cached before submitting, so that reopening with an answer can
      // rebuild the same spinner.
      ItemCache.getInstance()
          .putItems(
              entry, allJobs);
      Job job = (Job) spinner.getSelectedItem();
      SelectedJob jobData = new SelectedJob(job.getJobId(), job.getLabel());

      host.submitAnswer(jobData);
    }
  }

  @Override
  public void initView(View view) {
    super.initView(view);
    spinner = (CustomSpinner) view.findViewById(R.id.spinner);
    ViewUtils.refreshSpinner(spinner);
  }

  @Override
  public void populateSpinner() {

    SetJobMessage entry = (SetJobMessage) this.entry;
    showEntryTime(entry);

    // Nothing is shown unless the host's current place exists and is at PLACE level.
    super.planningLevelInfo = host.getCurrentPlace();
    if ((planningLevelInfo == null) || (planningLevelInfo.getType() != LocationLevel.PLACE)) {
      return;
    }
    // input data entered so far
    SelectedJob jobData = (SelectedJob) entryData;
    List<Job> allJobs = this.planningRepository.getBusyItems(planningLevelInfo.getId());
    // An existing answer reads the cached list instead of a fresh filter. A fresh filter could
    // drop or reorder the job that was chosen earlier.
    if (jobData != null) {
      this.allJobs = (ArrayList<Job>) ItemCache.getInstance()
          .getItems()
          .get(entry.getStartTime());
    } else {
      this.allJobs = filterActive(allJobs);
    }

    PlanningLocationAdapter jobsAdapter =
        new PlanningLocationAdapter(getActivity().getApplicationContext(), this.allJobs,
            entry.getCount());
    spinnerAdapter = new HeaderSpinnerAdapter(jobsAdapter, getCurrentContext(), this);
    spinner.setAdapter(spinnerAdapter);

    if (jobData != null) {
      int selectedId = jobsAdapter.indexOfLocationId(jobData.getId());
      // The adapter index is shifted by one for the header adapter; index 0 becomes spinner
      // position 1. An id that is not found leaves nothing selected and the answer disabled.
      if (selectedId != -1) {
        spinner.setSelection(selectedId + 1);
        spinnerAdapter.setSelectedPosition(selectedId + 1);
        enableAnswer();
      }
    }
    restoreSpinnerPosition(spinner, spinnerAdapter);
    scheduleSpinnerOpen(spinner, spinnerAdapter);
  }

  @Override
  public void refreshView() {
    super.refreshView();
    int drawable = ViewUtils.getScrollbarThumbRes(getColor());
    spinner.setScrollbarDrawable(drawable);
    // The adapter is null until populateSpinner has passed its place check.
    if (spinnerAdapter != null) {
      spinnerAdapter.refresh();
    }
  }
}
