/*
 * Fills a spinner with the trailer names from the injected TrailerRepository, adds an option to
 * remove the previous trailer when the question has an instruction reference, and preselects the
 * trailer from a stored answer. On submit it sends a TrailerSelection whose reset flag shows
 * whether the remove option was chosen. trailerRepo has to be injected before populateSpinner
 * runs.
 */
package app.ui.entry;

import com.galdavik.txflexapp.R;

import android.widget.ArrayAdapter;

import app.adapters.HeaderSpinnerAdapter;
import app.control.TrailerRepository;
import app.form.entry.TrailerSelection;
import app.question.TrailerQuestion;

import java.util.List;

/**
 * An entry fragment that queries the TrailerRepository for
 * available trailers, and displays them through a spinner.
 */
public final class TrailerSelectFragment extends SpinnerEntryFragment {

    /**
     * Set through TrailerSelectFragmentInjector.
     */
    public TrailerRepository trailerRepo;

    @Override
    public void populateSpinner() {
        TrailerQuestion question = (TrailerQuestion) entry;
        showEntryTime(question);

        // The returned list gets the remove option appended, so it has to be mutable.
        List<String> spinnerList = trailerRepo.getTrailerNames();
        // The reset option is added as the last item only when the question has a target for it.
        if (question.getInstructionReference() != null) {
            spinnerList.add((getResources().getString(R.string.message_remove_previous_trailer)));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getCurrentContext()
                , R.layout.dropdown_item, spinnerList);
        choiceAdapter = new HeaderSpinnerAdapter(adapter, getCurrentContext(), this);
        spinner.setAdapter(choiceAdapter);

        String usedTrailerName = currentTrailerName();
        if(usedTrailerName != null && adapter.getPosition(usedTrailerName) >= 0) {
            // The spinner position is one ahead of the inner adapter's index: a name at index 2 is
            // selected at spinner position 3.
            int selectedPosition = adapter.getPosition(usedTrailerName) + 1;
            spinner.setSelection(selectedPosition);
            choiceAdapter.setSelectedPosition(selectedPosition);

            enableAnswer();
        }

        // With no trailers to choose from, answering is still enabled.
        if (spinnerList.isEmpty()) {
            enableAnswer();
        }

        restoreSpinnerPosition(spinner, choiceAdapter);
        scheduleSpinnerOpen(spinner, choiceAdapter);
    }

    private String currentTrailerName() {
        TrailerSelection trailerSelection = (TrailerSelection) entryData;
        if(trailerSelection == null) {
            return null;
        } else {
            return trailerSelection.getLabel();
        }
    }

    @Override
    public void submitSelection() {
        if(spinner == null || spinner.getSelectedItem() == null) {
            throw new UnsupportedOperationException("trailer select without an actual selection");
        }

        String selectedItem = spinner.getSelectedItem().toString();
        // Choosing the remove option is detected by comparing the selected text with that same
        // string resource, which sets the reset flag.
        boolean reset = selectedItem.equals(getCurrentContext().getResources().getString(R.string.message_remove_previous_trailer));
        host.submitAnswer(new TrailerSelection(selectedItem, reset, false));

    }
}
