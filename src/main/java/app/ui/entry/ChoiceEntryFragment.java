/*
 * Shows a spinner of the entry's enabled choices, each labelled by formatTime of its duration, and
 * preselects one from the earlier answer or from the entry's buffer source. On submit, the
 * selected label is matched back to a choice by comparing formatted text, and that choice's index
 * is sent to the host. Labels are therefore expected to be distinct: when two choices format
 * alike, the first one in list order wins.
 */
package app.ui.entry;

import android.content.res.Configuration;
import android.widget.ArrayAdapter;

import app.form.event.ChoiceOperation;

import app.protocol.model.DriverActivity;

import app.form.entry.DataValue;
import app.form.entry.SelectedChoiceData;

import app.adapters.HeaderSpinnerAdapter;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceEntryFragment extends SpinnerEntryFragment {

  @Override
  public void submitSelection() {
    // Nothing is submitted while the spinner is unbound or has no selected item.
    if (spinner != null && spinner.getSelectedItem() != null) {
      ChoiceOperation choiceEntry = (ChoiceOperation) entry;
      final String selectedChoice = spinner.getSelectedItem()
          .toString();
      int indexInDetails = -1;

      // All choices are searched here, including disabled ones that populateSpinner left out of
      // the list. The matching is done on the displayed text, not on a position.
      for (DriverActivity choice : choiceEntry.getChoices()) {

        final String displayed = formatTime(choice.getDuration());
        if (selectedChoice.equals(displayed)) {
          indexInDetails = choice.getIndex();
          break;
        }
      }
      // -1 means no choice's label matched the selected text, so nothing is sent to the host.
      if (indexInDetails != -1) {
        host.submitAnswer(new SelectedChoiceData(indexInDetails, false));
      } else {
        // Should never happen
        Log.e("ChoiceFragment", "Unexpected: selected choice detail was not found in the "
            + "choice detail list of choice " + choiceEntry.getEntryId());
      }
    }
  }

  @Override
  public void populateSpinner() {

    ChoiceOperation entry = (ChoiceOperation) this.entry;
    DataValue entryInput = this.entryData;
    SelectedChoiceData input = null;
    if (entryInput instanceof SelectedChoiceData) {
      input = (SelectedChoiceData) entryInput;
    }

    // find previous input if it exists, to preselect the spinner
    String currentlySelected = null;
    int selectedChoiceIndex = -1;

    showEntryTime(entry);

    // An earlier answer takes precedence, so the buffer source is only consulted on first entry.
    if (input != null) {
      currentlySelected = null;
      selectedChoiceIndex = input.getChoiceIndex();
    } else {
      if (entry.getSource() != null) {
        switch (entry.getSource()
            .getBufferType()) {
          case STRING:
            // previous selection
            String description = getBuffer().resolveString(entry.getSource());
            currentlySelected = description;
            break;
          // DOUBLE and INT sources are both read through resolveInt and treated as a choice index.
          case DOUBLE:
          case INT:
            int choiceIndex = getBuffer().resolveInt(entry.getSource());
            selectedChoiceIndex = choiceIndex;
            break;
          default:
            Log.e("ChoiceFragment", "Choice entry type we don't handle: "
                + entry.getSource()
                    .getBufferType());
            break;

        }
      }
    }
    // generate list to show in spinner
    List<String> textList = new ArrayList<>();

    String previouslySelectedEntry = null;
    for (DriverActivity detail : entry.getChoices()) {
      if (!detail.isEnabled()) {
        continue;
      }
      String text = formatTime(detail.getDuration());
      textList.add(text);
      // Only one of the two keys is ever set, either the label or the index. The loop has no
      // break, so when several choices match, the last one becomes the preselection.
      if (currentlySelected != null && currentlySelected.equals(text)) {
        previouslySelectedEntry = text;
      } else if ((selectedChoiceIndex != -1) && (detail.getIndex() == selectedChoiceIndex)) {
        previouslySelectedEntry = text;
      }
    }

    ArrayAdapter<String> timeListAdapter =
        new ArrayAdapter<>(getCurrentContext(), R.layout.custom_spinner_drop, textList);
    choiceAdapter = new HeaderSpinnerAdapter(timeListAdapter, getCurrentContext(), this);
    spinner.setAdapter(choiceAdapter);
    // Clears any item listener before the selection is set programmatically.
    spinner.setOnItemSelectedListener(null);

    selectChoice(previouslySelectedEntry, timeListAdapter);
    restoreSpinnerPosition(spinner, choiceAdapter);
    scheduleSpinnerOpen(spinner, choiceAdapter);
  }

  public final void selectChoice(String previousChoice, ArrayAdapter<String> timeListAdapter) {
    if (previousChoice != null) {
      // The label's position in the plain list is shifted by one for the spinner and the header
      // adapter. For example, the third label (position 2) is selected as 3. previousChoice always
      // comes from textList, so getPosition finds it.
      int idx = timeListAdapter.getPosition(previousChoice) + 1;
      spinner.setSelection(idx);
      choiceAdapter.setSelectedPosition(idx);
      enableAnswer();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the theme-dependent spinner styling after the configuration changes.
    refreshView();
  }
}
