package app.ui.entry;

import app.form.entry.EmptyData;
import app.form.event.UnspecifiedOperation;

/**
 * Fragment to be presented when no other UI
 * is defined for the current question path state.
 */
public final class UnsupportedEntryFragment extends TextInputFragment {

    @Override
    public void submitSelection() {
        // Posts an empty answer, so an unsupported question can still be completed.
        host.submitAnswer(new EmptyData(false));
    }

    @Override
    public void populateSpinner() {
        UnspecifiedOperation entry = (UnspecifiedOperation) this.entry;
        setInfoText("Unsupported entry: " + entry.getTypeName());
        // Answering is allowed at once, since this question has no input to collect.
        enableAnswer();
    }
}
