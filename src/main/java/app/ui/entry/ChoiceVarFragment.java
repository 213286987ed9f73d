/*
 * Shows a choice entry as a spinner and submits the chosen option's index. populateSpinner works
 * out what to preselect: a stored response's index, or a buffer value read from the entry's
 * source, either as an index or as text. collectChoices turns every enabled choice into a label
 * through resolveChoiceText and hands the labels to setChoicesAdapter, which installs the
 * header-wrapped adapter and applies the preselection. submitSelection reverses the mapping by
 * comparing the spinner's current text with each enabled choice's possible labels.
 */
package app.ui.entry;

import app.protocol.model.BufferInfo;

import app.protocol.model.DriverActivity;

import app.form.event.ChoiceOperation;

import app.form.entry.SelectedChoiceData;

import app.adapters.HeaderSpinnerAdapter;

import android.widget.ArrayAdapter;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class ChoiceVarFragment extends SpinnerEntryFragment {

    @Override
    public void populateSpinner() {

        final ChoiceOperation model = (ChoiceOperation) entry;
        final SelectedChoiceData response = (SelectedChoiceData) entryData;

        showEntryTime(model);

        // -1 means "no index preselected" and null means "no text preselected"; collectChoices
        // treats both as "match nothing".
        int selectedDetail = -1;
        String selectedString = null;
        if (response != null) {
            // A stored response wins over the source buffer, so a previously answered entry
            // reopens on its own answer.
            selectedDetail = response.getChoiceIndex();
        } else if ( model.getSource() != null ) {
            switch (model.getSource().getBufferType()) {
                case INT:
                case DOUBLE:
                    // For both numeric buffer types the value is resolved as an int and used as a
                    // choice index, not as text.
                    selectedDetail = getBuffer().resolveInt( model.getSource() );
                    break;
                case STRING:
                    selectedString = getBuffer().resolveString(model.getSource());
                    break;
                default:
                    Log.e("ChoiceVarFragment", "Choice entry type we don't handle: " + model.getSource().getBufferType());
            }
        }

        // The adapter must exist before the spinner position is restored and the open is
        // scheduled, so these calls stay in this order.
        collectChoices ( model,selectedString,selectedDetail);

        restoreSpinnerPosition(spinner, choiceAdapter);
        scheduleSpinnerOpen(spinner, choiceAdapter);
    }

    /**
     * Label rules: with no detail buffer the label is the formatted duration; with a detail buffer
     * the resolved text is used when it is non-blank. Blank text gives the duration only when the
     * choice needs review, and null or blank text without review gives "". Example: detail
     * present, resolved text "  ", needsReview true, so the label is formatTime(duration).
     */
    public final String resolveChoiceText(final BufferInfo infoText, String dataLookupText, final boolean initialAmbiguity, final DriverActivity entry){
        String text = dataLookupText;

        if (infoText != null) {
            if (dataLookupText == null || dataLookupText.trim().isEmpty()) {
                if (dataLookupText != null && dataLookupText.trim().isEmpty() && initialAmbiguity) {
                    text = formatTime(entry.getDuration());
                } else {
                    text = "";
                }
            }
        } else {
            text = formatTime(entry.getDuration());
        }
        return text;
    }

    public final void collectChoices ( ChoiceOperation model,final String choiceText, final int choiceIndex ){
        String selectedText = null;
        List<String> choices = new ArrayList<>();
        for ( DriverActivity entry : model.getChoices()) {
            if (entry.isEnabled()) {
                BufferInfo infoText = entry.getDetail();
                boolean initialAmbiguity = entry.getNeedsReview();
                String dataLookupText = infoText != null ? getBuffer().resolveString(infoText) : null;
                String text = resolveChoiceText(infoText, dataLookupText, initialAmbiguity, entry);
                if (text != null) {
                    choices.add(text);
                }
                // An entry is selected if its label equals the preselected text or its index
                // equals the preselected index. Later matches overwrite earlier ones, so the last
                // matching enabled choice wins.
                if ( ( choiceText != null && choiceText.equals(text) ) || ( text != null && choiceIndex != -1 && entry.getIndex() == choiceIndex )) {
                    selectedText = text;
                }
            }
        }
        setChoicesAdapter(choices,selectedText);
    }

    public final void setChoicesAdapter(final List<String> choices, final String selectedChoice ) {
        // The label list is wrapped in HeaderSpinnerAdapter, and the +1 below converts a position
        // in the plain list into a position in the wrapper.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getCurrentContext(), R.layout.spinner_entry, choices);
        choiceAdapter = new HeaderSpinnerAdapter(arrayAdapter, getCurrentContext(), this);
        spinner.setAdapter(choiceAdapter);
        // Clearing the listener keeps setSelection below from reporting a user selection.
        spinner.setOnItemSelectedListener(null);

        if ( selectedChoice != null) {
            // Example: labels ["A","B"] with "B" selected gives getPosition 1 and spinner position
            // 2. With duplicate labels the first occurrence is used.
            final int pos = arrayAdapter.getPosition(selectedChoice) + 1;
            spinner.setSelection(pos);
            choiceAdapter.setSelectedPosition(pos);
            // The answer is enabled only when something is preselected; otherwise the user must
            // pick first.
            enableAnswer();
        }
    }

    @Override
    public void submitSelection() {
        if ( spinner != null && spinner.getSelectedItem() != null) {
            final ChoiceOperation model = (ChoiceOperation) entry;
            final String selectedChoice = spinner.getSelectedItem().toString();
            int selectedIndex = -1;
            for ( DriverActivity entry : model.getChoices()) {
                if (!entry.isEnabled()) {
                    continue;
                }
                final String choiceA = formatTime(entry.getDuration());
                final BufferInfo choiceBinfo = entry.getDetail();
                final String choiceB = choiceBinfo != null ? getBuffer().resolveString(choiceBinfo) : null;
                // The selected text is matched against the resource text, the info text and the displayed text.
                // The first enabled choice that matches supplies the index.
                if (selectedChoice.equals(choiceA) || selectedChoice.equals(choiceB)
                        || selectedChoice.equals(resolveChoiceText(choiceBinfo, choiceB, entry.getNeedsReview(), entry))) {
                    selectedIndex = entry.getIndex();
                    break;
                }
            }
            // With no match, nothing is submitted and the error is only logged.
            if ( selectedIndex != -1) {
                SelectedChoiceData response = new SelectedChoiceData(selectedIndex, false);
                host.submitAnswer(response);
            } else {
                Log.e("ChoiceVarFragment", "Unexpected: selected choice detail was not found in the choice detail list of choice "+model.getEntryId());
            }
        }
    }
}
