/*
 * Base for entry screens that take one text field. initView wires the field, a clear button and
 * the keyboard's done action, which submits through submitIfReady. Subclasses set the field with
 * configureInput and restoreInput. fetchCurrentInput turns a stored answer into text for the field
 * by visiting it: text, int, double and empty answers produce a value. resolveDisplayValue falls
 * back to the entry's end detail when no such value exists.
 */
package app.ui.entry;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.answer.AnswerStore;

import app.form.entry.CancelCurrentQpData;
import app.form.entry.DocumentData;
import app.form.entry.DoubleData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntData;
import app.form.entry.IntRange;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.LocationRecord;
import app.form.entry.MapRecord;
import app.form.entry.NfcScan;
import app.form.entry.PictureList;
import app.form.entry.ProblemReport;
import app.form.entry.ProductScan;
import app.form.entry.Remark;
import app.form.entry.SelectedChoiceData;
import app.form.entry.SelectedJob;
import app.form.entry.SelectedProduct;
import app.form.entry.SignatureRecord;
import app.form.entry.TagList;
import app.form.entry.TextRecord;
import app.form.entry.TrailerSelection;
import app.form.visitor.AnswerListener;
import app.protocol.model.ActivityEntry;

/**
 * Base fragment that functions as a single-input field.
 * Meant to be configured for number or string input.
 */
public abstract class TextInputFragment extends QuestionFragmentBase {

    public EditText searchInput;
    public Button submitButton;
    /**
     * Written by fetchCurrentInput's visitor; for answer types the visitor ignores, it keeps
     * whatever it held before.
     */
    public String currentInput;
    public ImageView endIcon;

    @Override
    public void initView(View view) {
        super.initView(view);
        searchInput = view.findViewById(R.id.editText_code);
        submitButton = view.findViewById(R.id.stopButton);

        endIcon = view.findViewById(R.id.imageViewEnd);
        // The icon is aligned to the parent's right edge only in a left-to-right layout; otherwise
        // the layout's own placement stands.
        if (endIcon != null && endIcon.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endIcon.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            endIcon.setLayoutParams(params);
        }

        // Clearing uses setText, so any TextWatcher on the field sees the change like typed input.
        submitButton.setOnClickListener(this::clearInput);
        searchInput.setOnEditorActionListener(this::onEditorSubmit);
    }

    /**
     * Action to do when clicking the clear input button.
     */
    private void clearInput(View view) {
        searchInput.setText("");
    }

    /**
     * Action to do when the keyboard's done action is triggered.
     * @return Whether this event has been consumed.
     */
    private boolean onEditorSubmit(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE is handled; any other action returns false so the default editor
        // handling still runs. For done, the result of submitIfReady decides whether the event
        // counts as consumed.
        boolean intercepted = actionId == EditorInfo.IME_ACTION_DONE;
        if (intercepted) {
            return submitIfReady();
        }
        return false;
    }

    /** Restores the input text that was saved previously. */
    public void restoreInput() {
        // Reads the "CurrentInput" key, so inputState must not be null here. A missing key leaves
        // the field as it is; otherwise the cursor is put at the end, position 4 for "1234".
        String inputText = inputState.getString("CurrentInput", null);
        if (inputText != null) {
            searchInput.setText(inputText);
            searchInput.setSelection(searchInput.getText().length());
        }
    }

    /**
     * Configures the input type, hint and initial value of the input field.
     */
    public void configureInput(int inputType, String hint, String value ) {
        searchInput.setInputType(inputType);
        // A null hint becomes an empty hint, while a null value leaves the current text untouched
        // rather than clearing it.
        searchInput.setHint(hint != null? hint : "");
        if (value != null) {
            searchInput.setText(value);
            searchInput.setSelection(searchInput.getText().length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_input;
    }

    public String fetchCurrentInput() {
        // Returns null when there is no stored answer.
        if (entryData == null) {
            return null;
        } else {
            // Only four answer types set currentInput: EmptyData gives "", IntData 42 gives "42",
            // DoubleData 2.5 gives "2.5", and TextRecord gives its text. Every other type leaves
            // the field as it was.
            entryData.accept(new AnswerListener() {
                @Override
                public void visitSignatureRecord(SignatureRecord value) {
                }

                @Override
                public void visitDocument(DocumentData value) {
                }

                @Override
                public void visitFormattedTextData(FormattedTextData value) {
                }

                @Override
                public void visitSelectedChoiceData(SelectedChoiceData value) {
                }

                @Override
                public void visitTagList(TagList value) {
                }

                @Override
                public void visitRemark(Remark value) {
                }

                @Override
                public void visitSelectedProduct(SelectedProduct value) {
                }

                @Override
                public void visitLinkClickedData(LinkClickedData value) {
                }

                @Override
                public void visitLocationRecord(LocationRecord value) {
                }

                @Override
                public void visitIntRange(IntRange value) {
                }

                @Override
                public void visitEmptyData(EmptyData value) {
                    currentInput = "";
                }

                @Override
                public void visitNfcScan(NfcScan value) {
                }

                @Override
                public void visitHiddenStringData(HiddenStringData value) {
                }

                @Override
                public void visitIntData(IntData value) {
                    currentInput = String.valueOf(value.getValue());
                }

                @Override
                public void visitDoubleData(DoubleData value) {
                    currentInput = String.valueOf(value.getValue());
                }

                @Override
                public void visitJumpData(JumpData value) {
                }

                @Override
                public void visitMapRecord(MapRecord value) {
                }

                @Override
                public void visitProblemReport(ProblemReport value) {
                }

                @Override
                public void visitProductScan(ProductScan value) {
                }

                @Override
                public void visitTextRecord(TextRecord value) {
                    currentInput = value.getValue();
                }

                @Override
                public void visitPictureList(PictureList value) {
                }

                @Override
                public void visitCancelCurrentQpData(CancelCurrentQpData value) {
                }

                @Override
                public void visitSelectedJob(SelectedJob value) {
                }

                @Override
                public void visitTrailerSelection(TrailerSelection value) {
                }
            });
            return currentInput;
        }
    }

    public String resolveDisplayValue(ActivityEntry answerEntry) {
        // The end-detail fallback applies whenever fetchCurrentInput returns null, both with no
        // stored answer and when currentInput was never set; if the entry has no end detail
        // either, the result is null.
        String result = fetchCurrentInput();
        if (result == null) {
            if (answerEntry.getEndDetail() != null) {
                result = getBuffer().resolveString(answerEntry.getEndDetail());
            }
        }
        return result;
    }

    /**
     * An inner class, so each watcher is tied to an instance of the fragment; subclasses supply
     * the TextWatcher methods.
     */
    public abstract class InputHintWatcher implements TextWatcher {
        public Context context;
        public Bundle savedState;
        public AnswerStore dataSource;

        public InputHintWatcher(Context context, Bundle savedState, AnswerStore dataSource) {
            this.context = context;
            this.savedState = savedState;
            this.dataSource = dataSource;
        }

        public String formatHint(String text) {
            // A null or empty text gives the label followed by "."; "A, B" gives the label
            // followed by ": A, B".
            String textSuffix = (text == null || text.isEmpty()) ?
                    "." : ": " + text;
            return context.getString(R.string.message_allowedvalues_button) + textSuffix;
        }
    }

}
